package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PayDialog;

import java.util.Locale;

/**
 * Payment sheet. It shows the total, and once setBalance is called, the balance and the amount
 * still due.
 */
public class PayDelegate extends NoTitleBarDelegate {

    @BindView(R.id.d_pay_balance_sel)
    ImageView balanceImage;
    @BindView(R.id.d_pay_total)
    TextView totalText;
    @BindView(R.id.d_pay_price)
    TextView priceText;
    @BindView(R.id.d_pay_balance)
    TextView balanceText;

    private boolean isBalance = true;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The total shows the dialog's price unscaled, unlike the amounts in setBalance.
        totalText.setText(String.format("价格：¥%s", ((PayDialog) getFragment()).price));

        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.more_close:
                    ((BaseDialog) getFragment()).dismiss();
                    break;
                case R.id.d_pay_balance_sel:
                    break;
                case R.id.d_pay_submit:
                    ((PayDialog) getFragment()).buyAskQuota();
                    break;
            }
        }, R.id.more_close, R.id.d_pay_balance_sel, R.id.d_pay_submit);
    }

    /**
     * The balance is in cents and the price in yuan, so the price is turned into cents before the
     * balance comes off; both are shown divided by 100. It must run after initWidget, once the
     * views are bound.
     */
    public void setBalance(int balance) {
        balanceText.setText(String.format(Locale.CHINA, "余额：¥%s", balance / 100.0));

        double price = ((PayDialog) getFragment()).price * 100;
        double deduct = price - balance;
        // Never negative. With price 5 and balance 200 the amount due is 300, shown as "¥3.0".
        // With balance 800 it is 0, shown as "¥0.0".
        deduct = deduct < 0 ? 0 : (price - balance);

        priceText.setText(String.format("¥%s", deduct / 100.0));
    }
}
