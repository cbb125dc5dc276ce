/*
 * Shows the tip leaderboard as rows of circular avatars, with medal badges marking the first three
 * positions. getPicRes maps positions to the same three badges and returns 0 for any other
 * position.
 */
package com.cz.wakkaa.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

import library.common.framework.image.ImageLoaderFactory;

/**
 * 打赏榜适配器
 */

public class RewardRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> {

    public RewardRankAdapter() {
        super(R.layout.item_reward_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Badge backgrounds are set only for positions 0 to 2. On later rows the badge view keeps
        // its recycled background, but the visibility call below hides it.
        if (helper.getAdapterPosition() == 0) {
            helper.setBackgroundResource(R.id.tv_rank, R.drawable.rank_one_icon);
        } else if (helper.getAdapterPosition() == 1) {
            helper.setBackgroundResource(R.id.tv_rank, R.drawable.rank_two_icon);
        } else if (helper.getAdapterPosition() == 2) {
            helper.setBackgroundResource(R.id.tv_rank, R.drawable.rank_three_icon);
        }
        helper.setVisible(R.id.tv_rank, helper.getAdapterPosition() < 3);
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // item.user must be non-null for the avatar to load.
        ImageLoaderFactory.createDefault().displayCircle(getContext(), ivAvatar, item.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
    }


    /**
     * Any other position, including a negative one, returns 0, which is not a valid Android
     * resource id, so callers can test for 0 as no badge.
     */
    public int getPicRes(int position) {
        if (position == 0) {
            return R.drawable.rank_one_icon;
        } else if (position == 1) {
            return R.drawable.rank_two_icon;
        } else if (position == 2) {
            return R.drawable.rank_three_icon;
        } else {
            return 0;
        }
    }
}
