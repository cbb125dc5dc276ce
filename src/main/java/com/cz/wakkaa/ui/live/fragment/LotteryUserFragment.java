package com.cz.wakkaa.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.BaseFragment;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.adapter.LotteryResultAdapter;

/**
 * "幸运用户" page of the lottery records: the winners of every round of one live session, paged,
 * with pull to refresh.
 */
public class LotteryUserFragment extends BaseFragment<LotteryUserFragment.LotteryUserDelegate> {

    private static final int PAGE_SIZE = 20;

    private String liveId;
    private LiveLogic liveLogic;

    public static LotteryUserFragment newInstance(String liveId) {
        LotteryUserFragment fragment = new LotteryUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId", "");
        }
    }

    @Override
    protected Class<LotteryUserDelegate> getDelegateClass() {
        return LotteryUserDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveLogic = findLogic(new LiveLogic(this));
        requestData();
    }

    /**
     * Loads the page after the delegate's marker; an empty marker loads the first page.
     */
    public void requestData() {
        liveLogic.lotteryWinners(liveId, viewDelegate.marker, PAGE_SIZE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(int requestId, Object response, String errcode) {
        super.onSuccess(requestId, response, errcode);
        if (requestId == R.id.live_lottery_winners) {
            viewDelegate.setWinners((WinnerResp<Winners>) response);
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String errcode, String errmsg) {
        super.onFailure(requestId, response, errcode, errmsg);
        if (requestId == R.id.live_lottery_winners) {
            viewDelegate.onLoadFailed();
            viewDelegate.showToast(errmsg);
        }
    }

    /**
     * View of the page: rows of one round each, three winners per row (LotteryResultAdapter).
     */
    public static class LotteryUserDelegate extends NoTitleBarDelegate {

        private SwipeRefreshLayout refreshLayout;
        private TextView emptyText;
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
            refreshLayout = getContentView().findViewById(R.id.lottery_user_srl);
            emptyText = getContentView().findViewById(R.id.lottery_user_empty);
            RecyclerView recyclerView = getContentView().findViewById(R.id.lottery_user_rv);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new LotteryResultAdapter();
            recyclerView.setAdapter(adapter);

            BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
            loadMoreModule.setOnLoadMoreListener(() -> ((LotteryUserFragment) getFragment()).requestData());
            loadMoreModule.setAutoLoadMore(true);
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false);

            refreshLayout.setOnRefreshListener(() -> {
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
}
