/*
 * Bottom sheet that lists a live room's purchasable items and drives buying through MyLogic and
 * LiveLogic. onCreate loads the products for liveId. When the list arrives it is shown, and a
 * second request fetches one shop URL per item. Buying runs preCreateTrade, then a TradeDialog
 * that reports back through onBuySuccess, then createTrade with the wechat channel.
 * hasPurchasedCourse chooses between setProductData and setProduct. Every response arrives in
 * onSuccess or onFailure, switched on request id, and each success first hides the progress and
 * load views.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Prds;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveProductDelegate;
import com.cz.wakkaa.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//购买商品的dialog
public class LiveProductDialog extends BaseDialog<LiveProductDelegate> implements
    LiveProductDelegate.ProductListener, TradeDialog.OnBuyListener {

    /**
     * Replaced wholesale by the live_prds result, and may become null if that result is null.
     */
    private List<Prds> mList;

    /**
     * Filled from the fragment arguments in onAttach; both may be null if create was not used.
     */
    public String liveId;
    public String bundleId;
    private MyLogic myLogic;
    private LiveLogic liveLogic;

    public static LiveProductDialog create(String liveId, String bundleId) {
        LiveProductDialog dialog = new LiveProductDialog();
        Bundle args = new Bundle();
        args.putString("liveId", liveId);
        args.putString("bundleId", bundleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read from the arguments on attach, because the fragment keeps its arguments across
        // recreation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.liveId = bundle.getString("liveId");
            this.bundleId = bundle.getString("bundleId");
        }

    }

    @Override
    protected Class<LiveProductDelegate> getDelegateClass() {
        return LiveProductDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.setProductListener(this);
        // Set to an empty list before the request so the field is non-null until the response
        // replaces it.
        this.mList = new ArrayList<>();
        liveProducts();
    }

    //获取直播间的课程等商品数据
    public void liveProducts() {
        // The load view is hidden by any onSuccess, or replaced by the error view when live_prds
        // fails.
        viewDelegate.showLoadView();
        liveLogic.livePrds(liveId);
    }

    //生成交易前置订单
    public void preCreateTrade(String input) {
        viewDelegate.showProgress("", true);
        myLogic.preCreateTrade(input);
    }


    //获取商品的店铺链接
    private void shopUrls(List<Prds> data) {
        List<Object> dataList = new ArrayList<>();
        for (Prds prds : data) {
            Map<String, Object> map = new HashMap<>();
            // type must be non-null. Products map their ptype through getKey and other items use
            // type itself, so a product with ptype 4 becomes {key: course.5, params: {id: ...}}.
            if (prds.type.equals("product")) {
                map.put("key", getKey(prds.ptype));
            } else {
                map.put("key", prds.type);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("id", prds.id);
            map.put("params", params);
            dataList.add(map);
        }
        // Sends one JSON array element per item in list order; the response is passed to the
        // delegate as a List<String>.
        myLogic.shopUrls(JsonUtils.arrayToJsonStr(dataList));
    }


    private void initDialog() {
        Dialog dialog = getDialog();
        // getDialog can return null for a DialogFragment that is not shown as a dialog, and window
        // setup is then skipped.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }


    //创建交易账单
    @Override
    public void createTrade(String appId, String input) {
        // The payment channel is fixed to wechat, and liveId ties the trade to this room.
        myLogic.createTrade("wechat", appId, input, liveId);
    }


    public void hasPurchasedCourse(Prds prds) {
        // Only product items are checked: ptype 21 uses the bundle query and every other ptype the
        // course query. Other types send no request.
        if (prds.type.equals("product")) {
            if (prds.ptype == 21) {
                liveLogic.hasPurchasedBundle(prds.id);
            } else {
                liveLogic.hasPurchasedCourse(prds.id);
            }
        }
    }

    @Override
    protected void onSuccess(int requestId, Object result, String responseCode) {
        super.onSuccess(requestId, result, responseCode);
        viewDelegate.hideProgress();
        viewDelegate.hideLoadView();

        switch (requestId) {
            case R.id.live_prds:
                this.mList = (List<Prds>) result;
                // A null or empty list shows the empty state and skips the shop-URL request.
                if (mList == null || mList.isEmpty()) {
                    viewDelegate.showLoadEmpty(getString(R.string.no_data_now), R.drawable.no_data);
                } else {
                    viewDelegate.setProducts(mList);
                    shopUrls(mList);
                }
                break;

            case R.id.live_purchased_bundle:
            case R.id.live_purchased_course:
                // result must be a non-null Integer here; 1 selects setProductData, anything
                // else setProduct.
                int status = (int) result;
                if (status == 1) {
                    viewDelegate.setProductData();
                } else {
                    viewDelegate.setProduct();
                }
                break;

            case R.id.my_create_trade:
                viewDelegate.setProduct();
                break;

            case R.id.my_pre_create_trade:
                TradeInfoResp trade = (TradeInfoResp) result;
                // Only the first product of the pre-created trade is passed to TradeDialog, so the
                // trade must contain at least one product.
                TradeDialog tradeDialog = TradeDialog.create(liveId, trade, trade.trade.products.get(0).product);
                tradeDialog.setOnBuyListener(this);
                tradeDialog.show(getFragmentManager(), "tradeDialog");
                break;

            case R.id.my_shop_urls:
                List<String> urls = (List<String>) result;
                viewDelegate.setShopUrls(urls, liveId, bundleId);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String responseCode, String errmsg) {
        super.onFailure(requestId, result, responseCode, errmsg);
        switch (requestId) {
            case R.id.live_prds:
                // The retry callback reloads the list through liveProducts, which shows the load
                // view again.
                viewDelegate.showLoadError(v -> liveProducts());
                break;

            case R.id.my_shop_urls:
            case R.id.my_pre_create_trade:
            case R.id.live_purchased_bundle:
            case R.id.live_purchased_course:
                viewDelegate.showToast(errmsg);
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                // falls through
            case R.id.my_create_trade:
                // Error code 1700 selects setProductData, like purchase status 1; any other code
                // selects setProduct. The four cases above also reach this point.
                if ("1700".equals(responseCode)) {
                    viewDelegate.setProductData();
                } else {
                    viewDelegate.setProduct();
                }
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                break;
        }

    }

    /**
     * 20 and 31 map to members, 1 to 3 to course.1 to course.3, 4 to course.5, 5 to course.6, and
     * 24 and 25 to question. Unknown values fall back to commodity, the same key as 23.
     */
    private String getKey(int ptype) {
        String key;
        switch (ptype) {
            case 20:
                key = "members";
                break;
            case 31:
                key = "members";
                break;
            case 21: //捆绑销售商品
                key = "bundle";
                break;
            case 23: //单品
                key = "commodity";
                break;
            case 50:
                key = "activity";
                break;
            case 1:
            case 2:
            case 3:
                key = "course." + (ptype);
                break;
            case 4:
                key = "course.5";
                break;
            case 5:
                key = "course.6";
                break;

            case 22:    //社群
                key = "community";
                break;
            case 26:   //商务咨询
                key = "agents";
                break;


            case 24:
            case 25:
                key = "question";
                break;
            default:
                key = "commodity";
        }
        return key;
    }

    @Override
    public void onBuySuccess() {
        // A finished purchase in TradeDialog refreshes the affected item through the delegate.
        viewDelegate.updateItem();
    }
}
