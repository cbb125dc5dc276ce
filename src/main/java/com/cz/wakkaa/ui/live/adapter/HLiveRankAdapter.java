/*
 * Binds rank rows for a paged list, and the type fixed at construction chooses between reward
 * amounts (0) and invite counts (1).
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.utils.DisplayUtils;

import library.common.framework.image.ImageLoaderFactory;

public class HLiveRankAdapter extends BaseQuickAdapter<LiveRank, BaseViewHolder> implements LoadMoreModule {
    private int type;

    public HLiveRankAdapter(int type) {
        super(R.layout.item_hlive_rank);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRank item) {
        // Numbering starts at 4: adapter position 0 shows "4", and position 5 shows "9".
        helper.setText(R.id.item_rank_no, String.valueOf(helper.getAdapterPosition() + 4));
        ImageLoaderFactory.createDefault().displayCircle(getContext(),
                helper.getView(R.id.item_rank_avatar),
                item.user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

        helper.setText(R.id.item_rank_nick, item.user.nick);
        // A type other than 0 or 1 fills only the number, avatar and nickname.
        if (type == 0) {
            helper.setText(R.id.item_rank_type, "打赏");
            // Type 0 puts the amount through DisplayUtils.numberFormat after a "¥ " prefix.
            helper.setText(R.id.item_rank_value, "¥ " + DisplayUtils.numberFormat(item.amount));
        } else if (type == 1) {
            helper.setText(R.id.item_rank_type, "邀请");
            helper.setText(R.id.item_rank_value, String.valueOf(item.num));
            // setGone with false makes item_rank_ren visible, and only invite counts do this.
            helper.setGone(R.id.item_rank_ren, false);
        }
    }


}
