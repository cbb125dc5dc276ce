/*
 * Shows lottery results as one row per round, with up to three winners each. A row shows the round
 * number and fills three fixed slots, each with an avatar and a nickname, from the round's users
 * in order.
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

public class LotteryAdapter extends BaseQuickAdapter<Winners, BaseViewHolder> implements LoadMoreModule {

    public LotteryAdapter() {
        super(R.layout.item_lottery);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, Winners winners) {
        // The round number is wrapped in a label, so round 2 shows "第2轮".
        holder.setText(R.id.item_lottery_rounds, "第" + winners.round + "轮");
        List<Winners.Users> users = winners.users;
        // The slots are hidden first, so a recycled row keeps none of another round's winners;
        // each slot that is used is made visible.
        holder.setGone(R.id.item_lottery_user_1, true).setGone(R.id.item_lottery_user_2, true)
                .setGone(R.id.item_lottery_user_3, true);
        // Only the first three users have slots. For a fourth or later user, layout stays null and
        // nothing is drawn, so a round with five winners shows three.
        for (int i = 0; i < users.size(); i++) {
            LinearLayout layout = null;
            Winners.Users user = users.get(i);
            if (i == 0) {
                layout = holder.getView(R.id.item_lottery_user_1);
                layout.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                layout = holder.getView(R.id.item_lottery_user_2);
                layout.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                layout = holder.getView(R.id.item_lottery_user_3);
                layout.setVisibility(View.VISIBLE);
            }
            if (layout != null) {
                // The avatar and nickname are looked up inside the slot layout, because all three
                // slots use the same child ids.
                ImageView userAvatar = layout.findViewById(R.id.lottery_user_avatar);
                ImageLoaderFactory.createDefault().displayCircle(getContext(), userAvatar,
                        user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

                TextView userNick = layout.findViewById(R.id.lottery_user_nick);
                userNick.setText(user.nick);
            }
        }
    }
}
