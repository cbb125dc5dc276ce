/*
 * Lists reward amounts as strings and tracks one selected position, whose row has its price view
 * marked as selected.
 */
package com.cz.wakkaa.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.CommonUtil;

public class LiveRewardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means nothing is selected.
     */
    private int selectPosition = -1;

    public LiveRewardAdapter() {
        super(R.layout.item_live_reward);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Every row is rebound, so both the old and the new selection update.
        notifyDataSetChanged();
    }

    public String getSelectItem() {
        // With no selection the result is "0".
        return selectPosition != -1 && getItem(selectPosition) != null ? getItem(selectPosition) : "0";
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The amount string fills the flower_unit format.
        helper.setText(R.id.price_tv, String.format(CommonUtil.getString(R.string.flower_unit), item));
        if (selectPosition == helper.getAdapterPosition()) {
            helper.getView(R.id.price_tv).setSelected(true);
        } else {
            helper.getView(R.id.price_tv).setSelected(false);
        }
    }
}
