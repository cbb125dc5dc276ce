/*
 * Fills and drives the content of the playback dialog. setView reads a LiveVisitResp and checks
 * whether the playback is already generated. If it is, the view shows a paid-unlock layout with a
 * styled price; if not, it shows a waiting layout that offers a reminder. The flag is also kept in
 * a field, so the confirm button later calls either buyPlayBack or remindPlayBack on the hosting
 * PlaybackDialog, and the close button dismisses that dialog. setView must run after the views are
 * bound, because it writes to the bound TextViews.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.PlaybackDialog;
import com.cz.wakkaa.ui.widget.dialog.TradeDialog;
import com.cz.wakkaa.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackDelegate extends NoTitleBarDelegate implements TradeDialog.OnBuyListener {

    @BindView(R.id.playback_title)
    TextView titleText;

    @BindView(R.id.btn_playback)
    TextView confirmText;

    @BindView(R.id.playback_price)
    TextView priceText;

    /**
     * Copied from the response in setView. It is false until then, so a confirm click before
     * setView takes the reminder branch.
     */
    private boolean generated;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_playback;
    }

    @Override
    public void initWidget() {

    }

    public void setView(LiveVisitResp live) {
        generated = live.playback.generated;
        if(generated) {
            titleText.setText("付费解锁直播回放");
            confirmText.setText("确认支付");
            // The pattern groups thousands and keeps at most two decimals, dropping trailing
            // zeros: 1234.5 becomes 1,234.5 and 3.0 becomes 3.
            DecimalFormat df = new DecimalFormat("#,###.##");
            double price = live.live.playbackPrice;
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(30,true);
            SpannableString ss = new SpannableString("支付：" + df.format(price) + " 元");
            // Index 3 is just past the three-character prefix. For a price of 12.5 the text is the
            // prefix, then 12.5, a space and the unit character. The size span runs from 3 to
            // length - 1, so it covers the number and the space but not the final unit character.
            // The true flag makes 30 a dp size, not pixels.
            ss.setSpan(ass,3,ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span runs to the end, so unlike the size span it also colors the unit
            // character.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FE5F61")),3,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(new SpannedString(ss));
        }else {
            titleText.setText("回放正在生成");
            confirmText.setText("预约回放提醒");
            priceText.setText("生成回放需要一段时间，点击按钮，回放生成完成后将会通知您！");
        }
    }

    @OnClick({R.id.iv_close, R.id.btn_playback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                ((PlaybackDialog)getFragment()).dismiss();
                break;
            case R.id.btn_playback:
                // Uses the flag captured by setView rather than the response, so the button
                // matches the texts that setView chose.
                if(generated) {
                    ((PlaybackDialog)getFragment()).buyPlayBack();
                }else {
                    ((PlaybackDialog)getFragment()).remindPlayBack();
                }
                break;
        }
    }

    private void showPay() {
        Map<String, Object> map = new HashMap<>();
        List<Object> products = new ArrayList<>();
        Map<String, Object> product = new HashMap<>();
        product.put("productType", 17);
        product.put("quantity", 1);
        products.add(product);
        map.put("products", products);

        Map<String, Object> useBalanceMap = new HashMap<>();
        useBalanceMap.put("usePoint", false);
        useBalanceMap.put("useBasic", true);
        useBalanceMap.put("useApple", false);
        useBalanceMap.put("useGoogle", false);
        map.put("useBalance", useBalanceMap);

        map.put("type", 1);

        String input = JsonUtils.mapToJsonStr(map);
        ((PlaybackDialog)getFragment()).preCreateTrade(input);
    }

    @Override
    public void onBuySuccess() {

    }
}
