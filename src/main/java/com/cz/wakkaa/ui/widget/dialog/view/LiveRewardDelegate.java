/*
 * Drives a reward payment dialog body: a three-column grid of preset amounts read from a string
 * array, a free amount field, a switch that applies the user's balance, and a buy button labelled
 * with the amount left to pay. Amounts are worked in hundredths: an entered or preset value is
 * multiplied by 100. The balance from setBalance uses the same unit, and with the switch on it is
 * subtracted, floored at zero. The grid, the switch and the text field each recompute the label.
 * Buy is enabled only after a preset is picked or a nonzero amount is typed. Clicking it passes
 * the full amount in hundredths, without the balance deduction, to LiveRewardDialog.payReward.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveRewardAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class LiveRewardDelegate extends NoTitleBarDelegate {
    @BindView(R.id.ll_rest)
    LinearLayout llRest;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.et_amount)
    EditText amountEdit;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.switchButton)
    public SwitchButton switchButton;
    @BindView(R.id.tv_rest)
    TextView tvRest;
    private LiveRewardAdapter liveRewardAdapter;
    /**
     * User balance in hundredths, as passed to setBalance; it is 0 until that call.
     */
    private double balance;
    private double rewardAmount;
    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234.5 becomes "1,234.5" and 3.0
     * becomes "3".
     */
    private DecimalFormat df = new DecimalFormat("#,###.##");

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_reward;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        liveRewardAdapter = new LiveRewardAdapter();
        rv.setAdapter(liveRewardAdapter);
        liveRewardAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The field is cleared first because its watcher then disables buy and shows the
            // prompt; the lines after re-enable and relabel it, so this order must stay.
            amountEdit.setText("");
            liveRewardAdapter.setSelectPosition(position);//设置选中的条目
            // A preset string is read as a whole number and scaled to hundredths, e.g. "6" gives
            // 600; with balance 250 and the switch on, 350 remains and the label shows "3.5".
            double price = Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
            if (switchButton.isChecked()) {
                // If the balance covers the price, the amount to pay is floored at 0, e.g. 600
                // against balance 1000 shows "0".
                price = price - balance < 0f ? 0 : price - balance;
            }
            tvBuy.setText(String.format(getString(R.string.buy_right_now_format), df.format(price / 100)));
            tvBuy.setEnabled(true);
        });
        // 使用数组形式操作
        String[] prices = getActivity().getResources().getStringArray(R.array.reward_v_live_price);
        // 使用ArrayList形式操作
        List<String> priceList = Arrays.asList(prices);
        liveRewardAdapter.setNewData(priceList);
        // Buy stays disabled until a preset is picked or an amount is typed.
        tvBuy.setEnabled(false);
        // Shows a zero balance until setBalance supplies the real one.
        tvRest.setText(String.format(getString(R.string.rest_money_format), "0"));
        // The switch is turned on before its listener is attached, so this initial state triggers
        // no relabel.
        switchButton.setChecked(true);
        switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only relabels while buy is enabled, i.e. an amount is chosen; otherwise the label
            // keeps its prompt text.
            if (tvBuy.isEnabled()) {
                double price = Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
                // A preset that parses to 0 is treated as no preset selected, and the typed amount
                // is used instead.
                if (price == 0) {
                    price = Double.parseDouble(amountEdit.getText().toString()) * 100;
                }
                if (isChecked) {
                    price = price - balance < 0f ? 0 : price - balance;
                }
                tvBuy.setText(String.format(getString(R.string.buy_right_now_format), df.format(price / 100)));
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etAmount = s.toString();
                // A leading dot is rewritten to "0." with the cursor after it; that setText
                // re-enters this watcher, and "0." parses to 0, so buy is disabled.
                if (etAmount.startsWith(".")) {
                    rewardAmount = 0;
                    amountEdit.setText("0.");
                    amountEdit.setSelection(2);
                } else if (!etAmount.isEmpty() && Double.parseDouble(etAmount) != 0) {
                    double price = Double.parseDouble(etAmount) * 100;
                    if (switchButton.isChecked()) {
                        price = price - balance < 0f ? 0 : price - balance;
                    }
                    tvBuy.setText(String.format(getString(R.string.buy_right_now_format), df.format(price / 100)));
                    tvBuy.setEnabled(true);
                    // Typing an amount deselects any preset, so the switch and buy handlers fall
                    // back to the typed value.
                    liveRewardAdapter.setSelectPosition(-1);
                } else {
                    tvBuy.setEnabled(false);
                    tvBuy.setText(getString(R.string.please_select_reward));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This watcher trims the input to a valid number with at most two decimals.
                String editStr = s.toString().trim();
                // 验证删除等按键
                if (TextUtils.isEmpty(editStr)) {
                    return;
                }
                if (editStr.startsWith(".")) {
                    return;
                }
                // 如果第一个数字为0的话，第二个只能输入.符号，如果输入数字，则去除
                if (editStr.startsWith("0")) {
                    // A zero followed by a digit, e.g. "05", has the digit removed, leaving "0";
                    // only "0." may follow a leading zero.
                    if (editStr.length() == 2) {
                        if (editStr.indexOf(".") != 1) {
                            s.delete(1, 2);
                            return;
                        }
                    }
                }
                // 找到小数点的位置
                int posDot = editStr.indexOf(".");
                if (posDot < 0) {
                    return;
                }
                // 保留到小数点后两位，判断小数点后面的字符串的长度
                if (editStr.length() - posDot - 1 > 2) {
                    // 删除后面新输入的字符
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }


    @OnClick({R.id.close_iv, R.id.tv_buy})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.close_iv) {
            ((BaseDialog) getFragment()).dismiss();
        } else if (id == R.id.tv_buy) {
            int amount = Integer.parseInt(liveRewardAdapter.getSelectItem()) * 100;
            if (amount == 0) {
                // Rounding fixes double error, e.g. "1.15" times 100 is 114.99999999999999, which
                // rounds to 115 rather than truncating to 114.
                amount = (int) Math.round(Double.parseDouble(amountEdit.getText().toString()) * 100);
            }
            ((LiveRewardDialog) getFragment()).payReward(amount);
        }
    }

    /**
     * The balance arrives in hundredths; it is divided as a double for display, e.g. 1234 shows
     * "12.34".
     */
    public void setBalance(int userBalance) {
        balance = userBalance;
        tvRest.setText(String.format(getString(R.string.rest_money_format), df.format(balance / 100)));
    }
}
