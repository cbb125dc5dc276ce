/*
 * Lists discovered cast receivers in a RecyclerView, one plain single-line text row per device,
 * showing its name.
 */
package com.cz.wakkaa.ui.home.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class BrowseAdapter extends BaseQuickAdapter<LelinkServiceInfo, BaseViewHolder> {
	public BrowseAdapter() {
		super(android.R.layout.simple_list_item_1);
	}
	
	/**
	 * Styling is applied on every bind: the device name, one line at most, dark grey text at 16
	 * sp.
	 */
	@Override
	protected void convert(BaseViewHolder helper, LelinkServiceInfo item) {
		((TextView) helper.getView(android.R.id.text1)).setText(item.getName());
		((TextView) helper.getView(android.R.id.text1)).setMaxLines(1);
		((TextView) helper.getView(android.R.id.text1)).setTextColor(Color.parseColor("#333333"));
		((TextView) helper.getView(android.R.id.text1)).setTextSize(16);
	}
}
