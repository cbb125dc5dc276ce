/*
 * Shows a bottom purchase sheet for one product in a live course and drives WeChat payment.
 * Arguments are read in onAttach, so onCreate can hand the trade info to the view delegate and
 * request the account balance. createTrade and payTrade send requests through MyLogic, and their
 * replies arrive in onSuccess or onFailure, keyed by request id. A created trade that is already
 * paid reports success to OnBuyListener. Otherwise its pay info, like the pay info payTrade
 * fetches, goes to the WeChat helper.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.my.bean.PayInfoResp;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.TradeDelegate;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.WxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeDialog extends BaseDialog<TradeDelegate> {


    /**
     * Placed in the trade's src field and passed to myLogic.createTrade.
     */
    private String liveId;

    private TradeInfoResp tradeInfoResp;
    private Product product;
    /**
     * Set in onCreate; createTrade and payTrade rely on it being set.
     */
    private MyLogic myLogic;

    public void setOnBuyListener(OnBuyListener listener) {
        this.buyListener = listener;
    }

    private OnBuyListener buyListener;



    public static TradeDialog create(String liveId, TradeInfoResp tradeInfoResp, Product product) {
        TradeDialog dialog = new TradeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putSerializable("tradeInfoResp", tradeInfoResp);
        bundle.putSerializable("product", product);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<TradeDelegate> getDelegateClass() {
        return TradeDelegate.class;
    }

    /**
     * Reading arguments here, before onCreate, ensures tradeInfoResp and product are set when
     * onCreate and createTrade use them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId");
            tradeInfoResp = (TradeInfoResp) bundle.getSerializable("tradeInfoResp");
            product = (Product) bundle.getSerializable("product");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        LiveLogic liveLogic = findLogic(new LiveLogic(this));
        myLogic = findLogic(new MyLogic(this));

        viewDelegate.setTradeInfo(tradeInfoResp);
        // The balance reply is handled in onSuccess under live_finance_balance.
        liveLogic.financeBalance();
    }

    /**
     * Does nothing without a product. Otherwise it builds a JSON body with one product at quantity
     * 1, balance flags taken from the two switches in the view, type 1, and a source of "course."
     * plus the live id (live id abc gives course.abc).
     */
    public void createTrade() {
        if (product == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();


        List<Object> products = new ArrayList<>();
        Map<String, Object> productMap = new HashMap<>();
        productMap.put("productType", product.type);
        productMap.put("productId", product.resource.id);
        productMap.put("quantity", 1);
        products.add(productMap);
        map.put("products", products);

        Map<String, Object> useBalanceMap = new HashMap<>();
        useBalanceMap.put("usePoint", viewDelegate.pointSb.isChecked());
        useBalanceMap.put("useBasic", viewDelegate.switchButton.isChecked());
        useBalanceMap.put("useApple", false);
        useBalanceMap.put("useGoogle", false);

        map.put("useBalance", useBalanceMap);
        map.put("type", 1);

        map.put("src", "course." + liveId);


        String input = JsonUtils.mapToJsonStr(map);

        Map<String, String> appInfo = new HashMap<>();
        appInfo.put("appId", "YOUR_WECHAT_APP_ID");
        String appId = JsonUtils.mapToJsonStr(appInfo);

        // The progress is hidden in onSuccess or onFailure under my_create_trade.
        viewDelegate.showProgress("", true);
        myLogic.createTrade("wechat", appId, input, liveId);
    }

    /**
     * Makes the sheet full width and content height, pinned to the bottom with the bottom slide
     * animation; touching outside closes it.
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.BottomDialogAnimation;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Requests pay info for an existing trade. The reply, under my_pay_trade, starts the WeChat
     * payment and closes the sheet.
     */
    public void payTrade(String tradeId) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", "YOUR_WECHAT_APP_ID");
        String payInfo = JsonUtils.mapToJsonStr(map);
        viewDelegate.showProgress("", true);
        myLogic.payTrade(tradeId, payInfo, "wechat");
    }

    @Override
    protected void onSuccess(int id, Object result, String extra) {
        super.onSuccess(id, result, extra);

        switch (id) {
            case R.id.live_finance_balance:
                // Expects the result to be an Integer; the cast throws for any other type.
                int balance = (int) result;
                viewDelegate.setBalance(balance);
                break;

            case R.id.my_create_trade:
                viewDelegate.hideProgress();
                dismiss();

                StorePayResp storePayResp = (StorePayResp) result;
                // A paid value of 1 means nothing more is owed, so success is reported straight
                // away. Any other value starts WeChat payment with the returned pay info.
                if (storePayResp.paid == 1) {
                    //已经购买
                    viewDelegate.showToast(getString(R.string.buy_success));
                    if (buyListener != null) {
                        buyListener.onBuySuccess();
                    }
                } else {
                    //创建交易成功，发起支付
                    WxHelper.getInstance(getActivity())
                            .wxPay(storePayResp.payInfo);
                }
                break;


            case R.id.my_pay_trade:
                viewDelegate.hideProgress();

                //取得付款信息，发起支付
                WxHelper.getInstance(getActivity()).wxPay(((PayInfoResp) result).payInfo);
                dismiss();
                break;
        }
    }

    @Override
    protected void onFailure(int id, Object result, String extra, String errmsg) {
        super.onFailure(id, result, extra, errmsg);

        // Each failure hides the progress and shows the server message, leaving the sheet open so
        // the user can retry.
        switch (id) {
            case R.id.live_finance_balance:
            case R.id.my_create_trade:
            case R.id.my_pay_trade:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);//不用关闭Dialog
                break;
        }

    }

    public interface OnBuyListener {
        void onBuySuccess();
    }
}
