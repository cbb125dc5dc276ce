/*
 * Binds a paged ranking list in which the first three places get medal images and the rest a "No."
 * label. The type decides whether each row shows the reward total or the invite count.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;

public class LiveRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> implements LoadMoreModule {

    private int type = 1; //1=打赏 其他=邀约
    private DecimalFormat df = new DecimalFormat("#,###.##");

    public LiveRankAdapter() {
        super(R.layout.item_live_rank_list);
    }

    /**
     * Does not refresh the list, so rows already bound keep their old labels until they are bound
     * again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Positions 0, 1 and 2 show gold, silver and copper medals and hide the text rank. Later
        // positions show the text rank again, so a recycled row does not keep a medal.
        if (helper.getAdapterPosition() < 3) {
            int res = 0;
            if (helper.getAdapterPosition() == 0) {
                res = R.drawable.gold_medal;
            } else if (helper.getAdapterPosition() == 1) {
                res = R.drawable.silver_medal;
            } else if (helper.getAdapterPosition() == 2) {
                res = R.drawable.copper_medal;
            }
            helper.setImageResource(R.id.iv_rank, res);
            helper.setGone(R.id.tv_rank, true);
            helper.setGone(R.id.iv_rank, false);
        } else {
            helper.setGone(R.id.tv_rank, false);
            helper.setGone(R.id.iv_rank, true);
            // Ranks are 1-based, so position 3 shows "No.4".
            helper.setText(R.id.tv_rank, "No." + (helper.getAdapterPosition() + 1));
        }

        ImageLoaderFactory.createDefault().displayCircle(getContext(),
                helper.getView(R.id.iv_avatar),
                item.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

        helper.setText(R.id.tv_name, item.user.nick);

        if (type == 1) {
            helper.setText(R.id.tv_share_previous, "共打赏");
            // The amount is shown with grouping and up to two decimals, so 12345.6 shows as
            // "12,345.6".
            helper.setText(R.id.tv_share, df.format(item.amount));
            helper.setText(R.id.tv_share_unit, "元");
        } else {
            helper.setText(R.id.tv_share_previous, "共邀约");
            helper.setText(R.id.tv_share, String.valueOf(item.num));
            helper.setText(R.id.tv_share_unit, "人");
        }
    }
}
