/*
 * Shows an order for purchase with the product name and price, point and balance details, and the
 * amount still to pay. Two switches recompute that amount in hundredths. The points switch
 * subtracts pointInfo.deduction, then the balance switch subtracts balance and floors the result
 * at zero. setTradeInfo must run before either switch changes or setBalance is called, since those
 * read tradeInfoResp with no null check. The close icon dismisses the host dialog, and buy asks
 * the TradeDialog host to create the trade.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.my.bean.PointInfo;
import com.cz.wakkaa.api.my.bean.TradeInfo;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.TradeDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class TradeDelegate extends NoTitleBarDelegate {

  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_price)
  TextView tvPrice;
  @BindView(R.id.tv_point)
  TextView tvPoint;
  @BindView(R.id.tv_hint)
  TextView tvHint;
  @BindView(R.id.tv_amount)
  TextView tvAmount;
  @BindView(R.id.close_iv)
  ImageView closeIv;
  @BindView(R.id.ll_rest)
  LinearLayout llRest;
  @BindView(R.id.tv_rest)
  TextView tvRest;
  /**
   * When checked, balance is subtracted from the amount due.
   */
  @BindView(R.id.switchButton)
  public SwitchButton switchButton;
  @BindView(R.id.ll_point)
  LinearLayout llPoint;
  @BindView(R.id.tv_point_hint)
  TextView tvPointHint;
  /**
   * When checked, pointInfo.deduction comes off payAmount before any balance is applied.
   */
  @BindView(R.id.point_sb)
  public SwitchButton pointSb;
  TradeInfoResp tradeInfoResp;
  /**
   * Set only by setBalance and 0 until then, so the balance switch changes nothing before that
   * call.
   */
  double balance;

  @Override
  public int getContentLayoutId() {
    return R.layout.dialog_trade;
  }

  @Override
  public void initWidget() {
    super.initWidget();

    // Example in hundredths: payAmount 5000 and deduction 1000 with points on, balance 3000, give
    // pay 4000 and then 1000, formatted as 10.0. With balance 6000 the difference would be
    // negative, so pay becomes 0.
    switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      TradeInfo tradeInfo = tradeInfoResp.trade;
      PointInfo pointInfo = tradeInfoResp.pointInfo;
      if (tradeInfo == null) return;
      double pay = tradeInfo.payAmount;
      if (pointSb.isChecked()) {
        pay = tradeInfo.payAmount - pointInfo.deduction;
      }
      if (isChecked) {
        if (pay - balance < 0) {
          pay = 0;
        } else {
          pay -= balance;
        }
      }
      tvAmount.setText(String.format(getString(R.string.buy_need_format), pay / 100));
    });
    pointSb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      TradeInfo tradeInfo = tradeInfoResp.trade;
      PointInfo pointInfo = tradeInfoResp.pointInfo;
      if (tradeInfo == null) return;
      double pay = tradeInfo.payAmount;
      // Unchecked, the hint shows the full bonus. Checked, it drops by deduction/10: bonus 300 and
      // deduction 1000 give (int)(300 - 100.0) = 200.
      int hintPoint = (int) pointInfo.bonus;
      if (isChecked) {
        hintPoint = (int) (pointInfo.bonus - (pointInfo.deduction / 10.0));
        pay = tradeInfo.payAmount - pointInfo.deduction;
      }
      if (switchButton.isChecked()) {
        if (pay - balance < 0) {
          pay = 0;
        } else {
          pay -= balance;
        }
      }
      tvPointHint.setText(String.format(getString(R.string.trade_point_hint), hintPoint));
      tvAmount.setText(String.format(getString(R.string.buy_need_format), pay / 100));
    });
  }

  @OnClick({R.id.close_iv, R.id.tv_buy})
  public void onViewClicked(View view) {
    // The host must be a TradeDialog for buy to work; close only needs a BaseDialog.
    switch (view.getId()) {
      case R.id.close_iv:
        ((BaseDialog) getFragment()).dismiss();
        break;
      case R.id.tv_buy:
        ((TradeDialog) getFragment()).createTrade();
        break;
    }
  }

  public void setTradeInfo(TradeInfoResp resp) {
    tradeInfoResp = resp;
    TradeInfo tradeInfo = resp.trade;
    if (tradeInfo != null) {
      // Only the first product is shown, and its name and price are set only when both product and
      // resource are present.
      if (tradeInfo.products != null && tradeInfo.products.get(0) != null) {
        if (tradeInfo.products.get(0).product != null && tradeInfo.products.get(0).product.resource != null) {
          Product product = tradeInfo.products.get(0).product;
          tvName.setText(String.format("《%s》", product.resource.title));
          tvPrice.setText(String.format(getString(R.string.trade_price), product.resource.price));
        }
      }
      // Dividing by 100.0 turns 5000 into 50.0 for the format.
      tvAmount.setText(String.format(getString(R.string.buy_need_format), tradeInfo.payAmount / 100.0));
    }
    PointInfo pointInfo = resp.pointInfo;
    tvPoint.setText(String.format(getString(R.string.rest_point_format), pointInfo.available, pointInfo.deduction / 100.0));
    tvRest.setText(String.format(getString(R.string.rest_money_format), resp.availableBasicBalance));
    // The first hint is computed as if points were deducted, matching the checked branch of the
    // pointSb listener, whatever the switch state.
    int hintPoint = (int) (pointInfo.bonus - (pointInfo.deduction / 10.0));
    tvPointHint.setText(String.format(getString(R.string.trade_point_hint), hintPoint));
  }

  /**
   * balance is in hundredths. It is kept as a double for the listener arithmetic, and pay is
   * worked out from the switches and clamped at zero as in the listeners.
   */
  public void setBalance(int balance) {
    this.balance = balance;
    // this.balance is a double, so 1234 / 100 gives 12.34 before it is concatenated into a string.
    tvRest.setText(String.format(getString(R.string.rest_money_format), this.balance / 100 + ""));
    TradeInfo tradeInfo = tradeInfoResp.trade;
    PointInfo pointInfo = tradeInfoResp.pointInfo;
    if (tradeInfo == null) return;
    double pay = tradeInfo.payAmount - (pointSb.isChecked() ? pointInfo.deduction : 0);
    if (switchButton.isChecked()) {
      if (pay - balance < 0) {
        pay = 0;
      } else {
        pay -= balance;
      }
    }
    tvAmount.setText(String.format(getString(R.string.buy_need_format), pay / 100));
  }
}
