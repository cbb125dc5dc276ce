/*
 * Lists playback rate options and shows the one equal to the current rate in a different colour
 * from the rest. setRate stores the new rate and redraws every row, so the highlight moves.
 */
package com.cz.wakkaa.ui.widget.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.video.bean.RateInfo;

public class RateAdapter extends BaseQuickAdapter<RateInfo, BaseViewHolder> {
    /**
     * Starts at 1.0, so the item whose rate is 1.0 is highlighted until setRate is called.
     */
    private float rate = 1.0f;
    public RateAdapter() {
        super(R.layout.item_rate);
    }

    public void setRate(float rate){
        this.rate = rate;
        notifyDataSetChanged();

    }


    @Override
    protected void convert(BaseViewHolder helper, RateInfo item) {
        helper.setText(R.id.tv_name, item.name);
        // Exact float comparison: an item is highlighted only if its rate equals the stored value
        // exactly. For example, 1.5f matches 1.5f.
        if(rate == item.rate){
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(),R.color.c_40a9ff));
        }else{
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(),R.color.c_333333));
        }
    }
}
