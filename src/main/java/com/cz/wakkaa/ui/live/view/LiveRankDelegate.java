/*
 * Shows one paged ranking list of invite or reward entries, with pull-to-refresh and automatic
 * load-more, for a LiveRankFragment host. Refresh and load-more both call back into the fragment's
 * requestData(). Results come back through setLiveShareRank or setLiveRewardRank. The marker field
 * is the paging cursor: when it is empty, the next response is a first page that replaces the
 * list; otherwise the response is appended.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveShareRankResp;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LiveRankAdapter;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import library.common.util.APKUtils;

/**
 * 直播-排行榜
 */
public class LiveRankDelegate extends NoTitleBarDelegate implements OnLoadMoreListener {


    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_nodata)
    TextView noDataText;

    private LiveRankAdapter adapter;

    /**
     * Cursor taken from the last response. An empty string makes the next setter call replace the
     * rows rather than append.
     */
    public String marker = "";

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_live_rank;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveRankAdapter();
        // Rows are separated by a 0.5 dp line, converted to pixels for this device, with no line
        // after the last row.
        int dividerSize = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider.with(getActivity()).size(dividerSize).hideLastDivider().color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1)).build().addTo(rv);
        rv.setAdapter(adapter);
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        if (loadMoreModule != null) {
            loadMoreModule.setOnLoadMoreListener(this);
            // Load-more fires automatically one item before the end (preload 1). It does not fire
            // while the first page fails to fill the screen.
            loadMoreModule.setAutoLoadMore(true);
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
            loadMoreModule.isLoading();
            loadMoreModule.setPreLoadNumber(1);
        }

        // Resetting marker first makes the response count as a first page: the spinner stops and
        // the list is replaced.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            marker = "";
            LiveRankFragment liveRankFragment = (LiveRankFragment) getFragment();
            liveRankFragment.requestData();
        });
    }

    @Override
    public void onLoadMore() {
        // marker is left unchanged, so the response is appended after the current rows.
        LiveRankFragment liveRankFragment = (LiveRankFragment) getFragment();
        liveRankFragment.requestData();
    }


    public void setLiveShareRank(int type, LiveShareRankResp liveShareRankResp) {
        adapter.setType(type);
        // First page, for example after a refresh: stop the refresh spinner and replace the rows.
        // If rankings is null or empty, clear the rows and show the empty-invite text.
        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            if (liveShareRankResp.rankings != null && liveShareRankResp.rankings.size() > 0) {
                adapter.setNewData(liveShareRankResp.rankings);
                noDataText.setVisibility(View.GONE);
            } else {
                adapter.setNewData(null);
                noDataText.setText("暂无邀约数据");
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            // Later page: the rows are appended to what is already shown.
            adapter.addData(liveShareRankResp.rankings);
        }

        judgeMore(adapter, liveShareRankResp);
        // Stored after judgeMore so the next call knows whether to append. For example, a first
        // response with marker "m1" makes the following page append.
        marker = liveShareRankResp.marker;
    }

    public void setLiveRewardRank(int type, LiveRewardRankResp liveRewardRankResp) {
        adapter.setType(type);
        if (TextUtils.isEmpty(marker)) {
            swipeRefreshLayout.setRefreshing(false);
            if (liveRewardRankResp.list != null && liveRewardRankResp.list.size() > 0) {
                adapter.setNewData(liveRewardRankResp.list);
                noDataText.setVisibility(View.GONE);
            } else {
                adapter.setNewData(null);
                // Same flow as setLiveShareRank, but it reads list instead of rankings and shows
                // the empty-reward text.
                noDataText.setText("暂无打赏数据");
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addData(liveRewardRankResp.list);
        }

        judgeMore(adapter, liveRewardRankResp);
        marker = liveRewardRankResp.marker;
    }
}
