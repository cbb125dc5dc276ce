/*
 * Binds live-room product rows: the cover image, sale label, title and prices, plus a buy button
 * and countdown that depend on where the current time falls between the product's start and end
 * times. A row that is waiting to start, or is running before its end, gets a CountDownTimer that
 * rewrites its countdown text each second. The timer is stored in countDownMap under that row's
 * countdown view and cancelled when the view is bound again. When the timer finishes it rebinds
 * its row, so convert moves the row to its next state.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Prds;
import com.cz.wakkaa.utils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.common.framework.image.ImageLoaderFactory;

public class LiveProductAdapter extends BaseQuickAdapter<Prds, BaseViewHolder> {
    /**
     * Countdown timers, keyed by the countdown view they write into.
     */
    private Map<TextView, CountDownTimer> countDownMap = new HashMap<>();

    public LiveProductAdapter() {
        super(R.layout.item_live_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, Prds prds) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvBuy = helper.getView(R.id.tv_buy);
        TextView tvCountDown = helper.getView(R.id.tv_countdown);

        // Without an image URL the cover falls back to a bundled drawable chosen by ptype. The
        // ptype checks come first, so a "form" type gets ic_prd_fill only when ptype matches none
        // of 1, 2, 4, 5, 26 or 31; anything else keeps default_product.
        if (!TextUtils.isEmpty(prds.img)) {
            ImageLoaderFactory.createDefault().displayRoundedCorners(getContext(), ivCover, prds.img, DisplayUtils.dp2px(4), R.mipmap.default_product, R.mipmap.default_product);
        } else {
            int ptype = prds.ptype;
            int drawable = R.mipmap.default_product;
            if (ptype == 1) {
                drawable = R.mipmap.course_audio;
            } else if (ptype == 2) {
                drawable = R.mipmap.course_video;
            } else if (ptype == 4) {
                drawable = R.mipmap.live_audio;
            } else if (ptype == 5) {
                drawable = R.mipmap.live_video;
            } else if (ptype == 26) {
                drawable = R.mipmap.promotion_agent;
            } else if (ptype == 31) {
                drawable = R.mipmap.member_one;
            } else if (prds.type.equals("form")) {
                drawable = R.mipmap.ic_prd_fill;
            }
            ImageLoaderFactory.createDefault().displayRoundedCorners(getContext(), ivCover, ContextCompat.getDrawable(getContext(), drawable), DisplayUtils.dp2px(4), R.mipmap.default_product, R.mipmap.default_product);
        }

        // The label is made visible first and hidden again for every type except seckill and
        // groupbuy, so a recycled row never keeps the previous product's label state.
        helper.setGone(R.id.product_label, false);
        String type = prds.type;
        if ("seckill".equals(type)) {
            helper.setText(R.id.product_label, "秒杀");
        } else if ("groupbuy".equals(type)) {
            helper.setText(R.id.product_label, "拼团");
        } else if ("geom".equals(type)) {
            helper.setGone(R.id.product_label, true);
        } else if ("form".equals(type)) {
            helper.setGone(R.id.product_label, true);
            // This button text can still be replaced below: a form product with a future startTime
            // shows the not-started text. In the branch with no time window, the check on type
            // keeps the form text.
            tvBuy.setText("我要填写");
            tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy));
        } else {
            helper.setGone(R.id.product_label, true);
        }

        // A null or empty title shows as an empty string.
        String skuName = TextUtils.isEmpty(prds.title) ? "" : prds.title;
        helper.setText(R.id.tv_title, skuName);
        // A recycled or rebound row stops the timer its view ran for the product it showed before.
        CountDownTimer oldTimer = countDownMap.remove(tvCountDown);
        if (oldTimer != null) oldTimer.cancel();
        // A restricted product shows only the notice in the price line and starts no timer; its
        // prices and countdown are not set here.
        if (prds.restricted == 1) {
            helper.setText(R.id.tv_price, "仅限指定用户购买");
            tvBuy.setText("立即购买");
            tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy_un));
        } else {
            TextView tvOriPrice = helper.getView(R.id.tv_oriPrice);
            tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriPrice.getPaint().setAntiAlias(true);
            // The format keeps up to two decimals with no trailing zeros, so 19.9 shows as "19.9"
            // and 20.0 as "20".
            DecimalFormat df = new DecimalFormat("#.##");
            double price = prds.price;
            // Form products hide the price line; other products show it, and a price of 0 shows
            // the free text.
            if (type.equals("form")) {
                helper.setGone(R.id.tv_price, true);
            } else {
                helper.setGone(R.id.tv_price, false);
                helper.setText(R.id.tv_price, price == 0 ? "免费" : "¥" + df.format(price));
            }
            // Only a positive original price is shown, so 39.5 gives " ¥ 39.5" and 0 leaves the
            // line empty.
            String oriPriceText = prds.oriPrice > 0 ? " ¥ " + df.format(prds.oriPrice) : "";
            tvOriPrice.setText(oriPriceText);

            long curTime = System.currentTimeMillis();
            // The grey of an ended product is not kept by a recycled row.
            tvCountDown.setTextColor(Color.parseColor("#FF5768"));
            // Times are compared as epoch milliseconds. Before startTime the row waits; after it,
            // a non-zero endTime splits running from ended. An endTime of 0 means there is no time
            // window, and the button then depends only on price.
            if (curTime < prds.startTime) { //未开课
                tvCountDown.setVisibility(View.VISIBLE);
                tvBuy.setText("即将开始");
                tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy_un));
                // Each bind starts the row's timer anew; onTick reads the clock, so the countdown
                // goes on where it was.
                CountDownTimer countDownTimer = new CountDownTimer(prds.startTime - curTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With under a second left the row shows zero rather than an empty or
                        // negative span; otherwise getFitTimeSpan gives the gap to startTime in at
                        // most four units.
                        if (prds.startTime - System.currentTimeMillis() < 1000) {
                            tvCountDown.setText("距开始：0秒");
                        } else {
                            tvCountDown.setText(String.format("距开始：%s", TimeUtils.getFitTimeSpan(prds.startTime, System.currentTimeMillis(), 4)));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the wait ends the row is rebound, and because the clock is now past
                        // startTime, convert puts the row in the running or ended state.
                        notifyItemChanged(helper.getAdapterPosition());
                    }
                };
                countDownTimer.start();
                countDownMap.put(tvCountDown, countDownTimer);
            } else if (prds.endTime != 0) { //开课了
                // In the running window the button invites joining and the countdown targets
                // endTime; when that time passes, the rebind shows the ended state.
                if (curTime < prds.endTime) {//未结课
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvBuy.setText("我要参与");
                    tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy));
                    CountDownTimer countDownTimer = new CountDownTimer(prds.endTime - curTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (prds.endTime - System.currentTimeMillis() < 1000) {
                                tvCountDown.setText("距结束：0秒");
                            } else {
                                tvCountDown.setText(String.format("距结束：%s", TimeUtils.getFitTimeSpan(prds.endTime, System.currentTimeMillis(), 4)));
                            }
                        }

                        @Override
                        public void onFinish() {
                            notifyItemChanged(helper.getAdapterPosition());
                        }
                    };
                    countDownTimer.start();

                    countDownMap.put(tvCountDown, countDownTimer);
                } else {
                    // In the ended state the countdown shows the ended text in grey and the button
                    // takes the shape_product_buy_un background.
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvCountDown.setText("已结束");
                    tvCountDown.setTextColor(Color.parseColor("#888888"));
                    tvBuy.setText("我要参与");
                    tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy_un));
                }
            } else {
                // With no time window, a free product offers to start learning unless it is a
                // form, which keeps its fill-in button, and a paid one offers to buy now. Neither
                // shows a countdown.
                if (price == 0) {
                    if (!"form".equals(type)) {
                        tvBuy.setText("马上学习");
                        tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy));
                    }
                    tvCountDown.setVisibility(View.GONE);
                } else {
                    tvCountDown.setVisibility(View.GONE);
                    tvBuy.setText("立即购买");
                    tvBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_product_buy));
                }
            }
        }
    }

    /**
     * Cancels every stored timer but leaves the entries in the map, so a later bind of the same
     * view still removes and cancels its entry.
     */
    public void cancelAllTimer() {
        if (countDownMap == null) return;
        for (CountDownTimer cdt : countDownMap.values()) {
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    public static int lengthOfLongestSubstring(String s) {
        int n = s.length();
        int maxLength = 0;
        List<String> strList = new ArrayList<>();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            for (String s1 : strList) {
                if (!s.substring(i, i + 1).equals(s1)) {
                    maxLength++;
                } else {
                    list.add(maxLength);
                    maxLength = 0;
                }
            }
        }
        System.out.println("list:" + list.toString());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                if (list.get(i) < list.get(i - 1)) {
                    int temp = list.get(i - 1);
                    list.set((i - 1), list.get(i));
                    list.set(i, temp);
                }
            }
        }
        return list.get(size - 1);
    }

    public static void main(String[] args) {
        int maxLength = lengthOfLongestSubstring("abcabcbb");
        System.out.println("maxLength:" + maxLength);
    }
}
