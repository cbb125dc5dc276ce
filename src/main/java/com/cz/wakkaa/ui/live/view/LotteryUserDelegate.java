/*
 * Holds the winners list, its refresh layout and empty note, and a paging marker that
 * LotteryUserFragment sends with each request. Refresh resets the marker and asks again; reaching
 * the list's end asks with the current marker. setWinners replaces or appends by whether the
 * marker is empty, and moves the marker on only while more pages are reported.
 */
package com.cz.wakkaa.ui.live.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.LotteryResultAdapter;
import com.cz.wakkaa.ui.live.fragment.LotteryUserFragment;

/**
 * View of LotteryUserFragment's page: rows of one round each, three winners per row
 * (LotteryResultAdapter).
 */
public class LotteryUserDelegate extends NoTitleBarDelegate {

    @BindView(R.id.lottery_user_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lottery_user_empty)
    TextView emptyText;
    @BindView(R.id.lottery_user_rv)
    RecyclerView recyclerView;

    private LotteryResultAdapter adapter;

    /**
     * Paging cursor sent with the next request; "" asks for the first page.
     */
    public String marker = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_lottery_user;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LotteryResultAdapter();
        recyclerView.setAdapter(adapter);

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Load more reuses requestData, which reads marker, so the next page follows the last
        // marker stored by setWinners.
        loadMoreModule.setOnLoadMoreListener(() -> ((LotteryUserFragment) getFragment()).requestData());
        loadMoreModule.setAutoLoadMore(true);
        // Load more is not triggered while the first page does not fill the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);

        refreshLayout.setOnRefreshListener(() -> {
            // Clearing marker first makes the reply count as a first page, so it replaces the
            // list.
            marker = "";
            ((LotteryUserFragment) getFragment()).requestData();
        });
    }

    /**
     * A response to an empty marker replaces the list; any other is appended.
     */
    public void setWinners(WinnerResp<Winners> resp) {
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(marker)) {
            if (resp.list != null && !resp.list.isEmpty()) {
                adapter.setNewData(resp.list);
                emptyText.setVisibility(View.GONE);
            } else {
                adapter.setNewData(null);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (resp.list != null) {
            adapter.addData(resp.list);
        }
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Example: hasMore true with marker "m2" stores "m2" and allows another load; hasMore true
        // with an empty marker ends paging, since an empty marker would fetch the first page
        // again.
        if (resp.hasMore && !TextUtils.isEmpty(resp.marker)) {
            marker = resp.marker;
            loadMoreModule.loadMoreComplete();
        } else {
            loadMoreModule.loadMoreEnd();
        }
    }

    /**
     * Stops the spinners; a failed later page can be retried from the list footer.
     */
    public void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().loadMoreFail();
    }
}
