/*
 * Shows a list of playback speeds in the rate dialog and reports the chosen one. initWidget reads
 * the current rate from the extras, fills a fixed list of five RateInfo entries and then builds
 * the RecyclerView. Picking an item marks it in the adapter, passes it to RateDialog.doCall and
 * closes the dialog. The cancel button closes the dialog without any callback.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.video.bean.RateInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.adapter.RateAdapter;
import com.cz.wakkaa.ui.widget.dialog.RateDialog;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import library.common.util.APKUtils;

public class RateDelegate extends NoTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private RateAdapter adapter;
    private List<RateInfo> rateInfoList = new ArrayList<>();
    /**
     * Rate shown as current in the adapter. It is overwritten from the "rate" extra, and
     * Bundle.getFloat yields 0 when that key is absent.
     */
    private float rate = 1.0f;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_rate;
    }

    @Override
    public void initWidget(Bundle extras) {
        super.initWidget(extras);
        rate = extras.getFloat("rate");

        // The order here is the display order, fastest first. The list must be filled before
        // initView, which hands it to the adapter.
        rateInfoList.add(new RateInfo("2倍速", 2.0f));
        rateInfoList.add(new RateInfo("1.5倍速", 1.5f));
        rateInfoList.add(new RateInfo("1.25倍速", 1.25f));
        rateInfoList.add(new RateInfo("1倍速", 1.0f));
        rateInfoList.add(new RateInfo("0.5倍速", 0.5f));
        initView();
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RateAdapter();
        // Half a dp converted to pixels, used as the divider thickness; hideLastDivider leaves no
        // line under the last row.
        final int dp05 = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider
                .with(getActivity())
                .size(dp05)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build()
                .addTo(rv);
        rv.setAdapter(adapter);
        adapter.setNewData(rateInfoList);
        adapter.setRate(rate);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            RateInfo item = adapter.getItem(position);
            // Marks the tapped speed in the adapter, then hands the whole RateInfo to the dialog
            // before it is dismissed.
            adapter.setRate(item.rate);
            
            RateDialog dialog = (RateDialog) getFragment();
            dialog.doCall(item);
            dialog.dismiss();
        });
    }

    @OnClick({R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                ((BaseDialog) getFragment()).dismiss();
                break;
        }
    }
}
