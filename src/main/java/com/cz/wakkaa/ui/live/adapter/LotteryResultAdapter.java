/*
 * Binds each lottery round to a row showing its round number and up to three winners, with
 * load-more support from the adapter library. convert sets the round title and hides all three
 * winner slots. It then walks the round's user list, and for each of the first three winners it
 * reveals a slot and fills it with a circular avatar and a nickname.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.Winners;

import java.util.List;

import library.common.framework.image.ImageLoaderFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 抽奖记录适配器
 * <p>
 * 描述：抽奖记录适配器
 */

public class LotteryResultAdapter extends BaseQuickAdapter<Winners, BaseViewHolder> implements LoadMoreModule {

    /**
     * Every row uses the single item_lottery layout.
     */
    public LotteryResultAdapter() {
        super(R.layout.item_lottery);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Winners item) {
        // The round title wraps the number, so round 2 shows as "第2轮".
        helper.setText(R.id.item_lottery_rounds, "第" + item.round + "轮");
        List<Winners.Users> list = item.users;
        // Slots are hidden first, so a recycled row keeps none of another round's winners.
        helper.setGone(R.id.item_lottery_user_1, true).setGone(R.id.item_lottery_user_2, true)
                .setGone(R.id.item_lottery_user_3, true);
        // Only indices 0 to 2 pick a slot, so in a list of five, users 3 and 4 leave linearLayout
        // null and are skipped. An empty list leaves all three slots hidden.
        for (int i = 0, size = list.size(); i < size; i++) {
            Winners.Users user = list.get(i);
            LinearLayout linearLayout = null;
            if (i == 0) {
                linearLayout = helper.getView(R.id.item_lottery_user_1);
                linearLayout.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                linearLayout = helper.getView(R.id.item_lottery_user_2);
                linearLayout.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                linearLayout = helper.getView(R.id.item_lottery_user_3);
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (linearLayout != null) {
                // The avatar and nickname are looked up inside the chosen slot, so each slot
                // layout must hold views with these shared ids.
                ImageView avatar = linearLayout.findViewById(R.id.lottery_user_avatar);
                // The default avatar serves both as the placeholder and as the image shown when
                // loading fails.
                ImageLoaderFactory.createDefault().displayCircle(getContext(), avatar, user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
                TextView userNick = linearLayout.findViewById(R.id.lottery_user_nick);
                userNick.setText(user.nick);
            }
        }
    }
}
