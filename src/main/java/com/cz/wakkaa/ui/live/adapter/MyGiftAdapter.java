/*
 * Fills each row of the my-gift list from one MyWins item; the list can page through
 * LoadMoreModule.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.MyWins;

import org.jetbrains.annotations.NotNull;

/**
 * Row of one win: "第N轮", the gift title and the receive button ("已领取" once received).
 */
public class MyGiftAdapter extends BaseQuickAdapter<MyWins, BaseViewHolder> implements LoadMoreModule {

    public MyGiftAdapter() {
        super(R.layout.item_my_gift);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, MyWins item) {
        holder.setText(R.id.my_gift_round, "第" + item.round + "轮");
        // Falls back to "礼品" when the gift, its resource or its title is missing or empty.
        String title = item.gift != null && item.gift.resource != null ? item.gift.resource.title : null;
        holder.setText(R.id.my_gift_title, TextUtils.isEmpty(title) ? "礼品" : title);
        // Only received == 1 counts as received; any other value shows the active color and keeps
        // the button enabled, matching the delegate's own received != 1 check.
        boolean received = item.received == 1;
        holder.setText(R.id.my_gift_receive, received ? "已领取" : "领取");
        holder.setBackgroundColor(R.id.my_gift_receive, Color.parseColor(received ? "#CCCCCC" : "#D9A45B"));
        holder.getView(R.id.my_gift_receive).setEnabled(!received);
    }
}
