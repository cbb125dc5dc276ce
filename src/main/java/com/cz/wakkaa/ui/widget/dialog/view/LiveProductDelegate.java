/*
 * Shows the products of a live room in a list and handles buying them. setProducts loads the list
 * and starts a one-by-one check of purchase state: the hosting LiveProductDialog is asked about
 * the product at cursor. setProductData or setProduct then move the cursor on, until every product
 * has been checked and the load view is hidden. A buy click is routed by product type and by the
 * shop URL list from setShopUrls, which is indexed in step with the products. getFragment must
 * return a LiveProductDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Prds;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.live.adapter.LiveProductAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.utils.JsonUtils;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;

public class LiveProductDelegate extends NoTitleBarDelegate {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    private LiveProductAdapter adapter;
    /**
     * Starts empty and is replaced by the list passed to setProducts. The click handler indexes it
     * with the adapter position.
     */
    private List<Prds> products = new ArrayList<>();
    /**
     * Matches products by index. While it is empty, every product other than a link goes through a
     * trade.
     */
    private List<String> shopUrls = new ArrayList<>();
    private String liveId;
    private String bundleId;
    /**
     * Position of the last tv_buy click. It is kept with mPrds so updateItem can redraw that row
     * after a purchase.
     */
    private int curPos = 0;
    private Prds mPrds;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_product;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveProductAdapter();
        // 0.5 dp converted to pixels for the divider thickness. The last row gets no divider.
        int divider = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider.with(getActivity())
                .size(divider)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);
        // Pull-to-refresh is turned off. The layout serves only as the load view that getLoadView
        // returns.
        swipeRefresh.setEnabled(false);
        // tv_buy must be registered as a child click id, or the listener below never receives its
        // clicks.
        adapter.addChildClickViewIds(R.id.tv_buy);
        // Clicking a product that is already bought only shows a toast. A "link" product opens its
        // url. Any other type opens its shop URL at the same index; without one it is priced
        // through a trade and bought in the room.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_buy) {
                curPos = position;
                mPrds = products.get(position);
                if (mPrds.isBuy){
                    ToastHelper.showToast(getActivity(),"您已经购买过该商品!");
                } else {
                    if (mPrds.type.equals("link")) {
                        WebViewActivity.start(getActivity(), "",mPrds.url);
                        ((BaseDialog) getFragment()).dismiss();
                    } else if (shopUrls.size()-1 >= position){
                        // Reached only when position < shopUrls.size(). With two URLs, position 1
                        // passes 1 >= 1 and opens the second URL here, while position 2 fails 1 >=
                        // 2 and goes to the trade below. The URL gets a src query of course. plus
                        // the live id, and the live and bundle ids are passed along.
                        HomeWebActivity.startProduct(getActivity(), "", shopUrls.get(position) + "?src=course." + liveId,"liveProduct",liveId,bundleId);
                        ((BaseDialog) getFragment()).dismiss();
                    } else {
                        // Builds JSON with a products array holding one line (productType,
                        // productId, quantity 1), plus type 1. The dialog is not dismissed on this
                        // path.
                        Map<String,Object> line = new HashMap<>();
                        line.put("productType",mPrds.ptype);
                        line.put("productId",mPrds.id);
                        line.put("quantity",1);
                        List<Object> lines = new ArrayList<>();
                        lines.add(line);
                        Map<String,Object> input = new HashMap<>();
                        input.put("products",lines);
                        input.put("type",1);
                        ((LiveProductDialog) getFragment()).preCreateTrade(JsonUtils.mapToJsonStr(input));
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_cancel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_cancel) {
            ((BaseDialog) getFragment()).dismiss();
        }
    }

    public void setProducts(List<Prds> products) {
        this.products = products;
        // A null or empty list only shows the no-data text. The adapter keeps its previous rows
        // and no purchase check starts.
        if (this.products == null || this.products.isEmpty()){
            noDataTv.setVisibility(View.VISIBLE);
        } else {
            // With data, the purchase check starts at the product at cursor. cursor is 0 unless
            // earlier checks have moved it.
            adapter.setNewData(this.products);
            noDataTv.setVisibility(View.GONE);
            ((LiveProductDialog) getFragment()).hasPurchasedCourse(products.get(cursor));
        }
    }

    private void createTrade(Product product){
        if (product == null) return;
        Map<String,Object> map = new HashMap<>();
        List<Object> productList = new ArrayList<>();
        Map<String,Object> productMap = new HashMap<>();
        productMap.put("productType",product.type);

        productMap.put("productId",product.resource.id);
        productMap.put("quantity",1);
        productList.add(productMap);
        map.put("products",productList);
        Map<String,Object> useBalanceMap = new HashMap<>();
        useBalanceMap.put("usePoint",true);
        useBalanceMap.put("useBasic",true);
        useBalanceMap.put("useApple",false);
        useBalanceMap.put("useGoogle",false);
        map.put("useBalance",useBalanceMap);
        map.put("type",1);
        String input = JsonUtils.mapToJsonStr(map);
        Map<String,String> appInfo = new HashMap<>();
        appInfo.put("appId","YOUR_WX_APP_ID");
        String appId = JsonUtils.mapToJsonStr(appInfo);
        if (productListener != null){
            productListener.createTrade(appId,input);
        }
    }
    /**
     * Cursor for walking products one at a time. Each setProduct call advances it by one and asks
     * whether the next product was bought.
     */
    private int cursor = 0;

    public void setProduct() {
        cursor = cursor + 1;
        // For example, with 3 products the third call sets cursor to 3 and hides the load view.
        if (cursor >= products.size())hideLoadView();
        else ((LiveProductDialog) getFragment()).hasPurchasedCourse(products.get(cursor));
    }

    /**
     * Marks the product at cursor as bought and redraws that row, then moves to the next check
     * through setProduct.
     */
    public void setProductData(){
        products.get(cursor).isBuy =true;
        adapter.setData(cursor,products.get(cursor));
        setProduct();
    }

    public void updateItem(){
        // Relies on mPrds and curPos from the most recent tv_buy click. It marks that product
        // bought and redraws only its row.
        mPrds.isBuy = true;
        adapter.notifyItemChanged(curPos);
    }

    @Override
    protected View getLoadView() {
        return swipeRefresh;
    }

    /**
     * shopUrls is stored as given and must line up by index with the product list.
     */
    public void setShopUrls(List<String> shopUrls, String liveId, String bundleId) {
        this.shopUrls = shopUrls;
        this.liveId = liveId;
        this.bundleId = bundleId;
    }

    private ProductListener productListener;
    public void setProductListener(ProductListener productListener){
        this.productListener = productListener;
    }

    /**
     * Receives two JSON strings: an object holding appId, and the trade input.
     */
    public interface ProductListener{
        void createTrade(String appId,String input);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers after the base cleanup runs.
        adapter.cancelAllTimer();
    }
}
