/*
 * Shows one ranking for a live as a podium of three, a paged list of the ranks below it, and the
 * current user's own row. Which ranking it shows comes from the host RankFragment's type: type 0
 * shows money amounts with a yuan sign, and any other type shows plain counts with renText
 * visible. Pull-to-refresh and load-more both ask the fragment for data. The reply comes back
 * through setLiveRewardRank, setLiveShareRank or updateRewardRank. These share page, which decides
 * whether a reply fills the podium or is appended to the list; marker, the cursor saved from the
 * last reply; myRank; and the load-more module, which is set up in initWidget and used by every
 * handler after it.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveShareRankResp;
import com.cz.wakkaa.api.live.bean.PageInfo;
import com.cz.wakkaa.api.live.bean.RewardRank;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.live.adapter.HLiveRankAdapter;
import com.cz.wakkaa.ui.live.fragment.RankFragment;
import com.cz.wakkaa.ui.widget.LiveRankView;
import com.cz.wakkaa.utils.DisplayUtils;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.image.ImageLoaderFactory;
import library.common.util.APKUtils;

public class RankDelegate extends NoTitleBarDelegate implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.item_rank_no)
    TextView myRankingText;
    @BindView(R.id.item_rank_nick)
    TextView myNickText;
    @BindView(R.id.item_rank_avatar)
    ImageView myAvatarImage;
    @BindView(R.id.item_rank_value)
    TextView valueText;
    @BindView(R.id.item_rank_ren)
    TextView renText;
    @BindView(R.id.f_rank_1)
    LiveRankView firstRank;
    @BindView(R.id.f_rank_2)
    LiveRankView secondRank;
    @BindView(R.id.f_rank_3)
    LiveRankView thirdRank;
    @BindView(R.id.item_rank_type)
    TextView typeText;
    @BindView(R.id.f_rank_rv)
    RecyclerView recyclerView;
    @BindView(R.id.item_rank_root_ll)
    LinearLayout rootLayout;
    @BindView(R.id.f_rank_ll)
    LinearLayout rankLayout;
    @BindView(R.id.f_rank_line)
    View line;

    private HLiveRankAdapter mAdapter;
    /**
     * Cursor from the last reply while more pages exist; empty after a refresh or once the server
     * reports no more.
     */
    public String marker = "";
    /**
     * Counts loaded pages; only its first page fills the podium, and onRefresh and
     * updateRewardRank reset it.
     */
    public PageInfo page = new PageInfo();
    private UserInfo user;
    /**
     * The user's own rank object, kept across pages, so a later page without the user keeps the
     * earlier ranking.
     */
    private LiveRank myRank;
    private BaseLoadMoreModule loadMoreModule;
    /**
     * Copied from the fragment in initWidget and then fixed for this delegate's life; onShow and
     * the adapter both branch on it.
     */
    int type = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        type = ((RankFragment) getFragment()).type;

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HLiveRankAdapter(type);
        // A half-dp divider converted to pixels, with none after the last row.
        int dividerSize = APKUtils.dip2px(getActivity(), 0.5F);
        RecyclerViewDivider
                .with(this.getActivity())
                .size(dividerSize)
                .hideLastDivider()
                .color(ContextCompat.getColor(getActivity(), R.color.c_ececec))
                .build()
                .addTo(recyclerView);
        recyclerView.setAdapter(mAdapter);

        loadMoreModule = mAdapter.getLoadMoreModule();
        if (loadMoreModule != null) {
            loadMoreModule.setOnLoadMoreListener(this);
            loadMoreModule.setAutoLoadMore(true);
            // Load-more is not triggered when the first page does not fill the screen; replies
            // turn it off once hasMore is false.
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
            loadMoreModule.isLoading();

            //set preLoadNumber (before the number of not sliding to the bottom, starting preloading)
            loadMoreModule.setPreLoadNumber(1);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the page is shown, the own row is reset to a blank ranking and a zero value
        // until a reply fills it in.
        user = AccountManager.getInstance().getUser();
        rootLayout.setBackgroundResource(R.drawable.shape_white_4);
        myRankingText.setText(" ");
        ImageLoaderFactory.createDefault().displayCircle(getActivity(), myAvatarImage, user.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
        // The signed-in user's nick, followed by a full-width suffix that marks the row as their
        // own.
        myNickText.setText(String.format("%s（我）", user.nick));
        if (type == 0) {
            typeText.setText("打赏");
            valueText.setText("¥ 0");
            renText.setVisibility(View.GONE);
        } else {
            typeText.setText("邀请");
            valueText.setText("0");
            renText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh clears the cursor and the page count first, so the next reply takes the
        // first-page path and replaces the list.
        marker = "";
        page.reset();
        ((RankFragment) getFragment()).requestData();
    }

    @Override
    public void onLoadMore() {
        ((RankFragment) getFragment()).requestData();
    }

    public void setLiveRewardRank(LiveRewardRankResp resp) {
        stopRefreshing();
        List<LiveRank> data = resp.list;

        // An empty result ends loading more and returns before the page advances.
        if (data == null || data.isEmpty()) {
            valueText.setText("¥ 0");
            renText.setVisibility(View.GONE);
            loadMoreModule.setEnableLoadMore(false);
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        // For example, a first page of 10 rows puts 3 on the podium and 7 in the adapter, so the
        // second page starts at 7 + 3 = 10 and its rows get rankings 11 onward.
        int count = data.size();
        // Later pages go on after the podium and the rows already listed.
        int start = page.isFirstPage() ? 0 : mAdapter.getData().size() + 3;
        // i is the 1-based ranking: positions 1 to 3 fill the podium, and any fourth row reveals
        // the divider line.
        for (int i = start + 1; i <= start + count; i++) {
            LiveRank rank = data.get(i - start - 1);
            UserInfo user = rank.user;
            String amount = "¥ " + DisplayUtils.numberFormat(rank.amount);

            if (i == 1) {
                firstRank.setRanking(user.avatar, user.nick, amount);
                firstRank.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                secondRank.setRanking(user.avatar, user.nick, amount);
                secondRank.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                thirdRank.setRanking(user.avatar, user.nick, amount);
                thirdRank.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // The current user's row records its position in the whole rank as their ranking.
            if (this.user.id.equals(user.id)) {
                // The rank object itself is changed to carry the computed ranking, and
                // setMyRanking reads that value back.
                myRank = rank;
                myRank.ranking = i;
            }
        }
        // The own row uses the money format; if the user was never found, it shows a blank ranking
        // and ¥ 0.
        setMyRanking(0, myRank);

        // On the first page the three podium rows are removed from resp.list. For example, 10 rows
        // leave 7 in the list, starting at fourth place. With three or fewer rows, the list is
        // emptied.
        if (page.isFirstPage()) {
            if (data.size() > 3) {
                data.remove(0);
                data.remove(0);
                data.remove(0);
                mAdapter.setNewData(data);
            } else {
                mAdapter.setNewData(new ArrayList<>());
            }
        } else {
            mAdapter.addData(data);
        }

        loadMoreModule.loadMoreComplete();
        // The cursor is kept only when more pages exist; load-more is switched off otherwise, and
        // the page then advances.
        marker = resp.hasMore ? resp.marker : "";
        loadMoreModule.setEnableLoadMore(resp.hasMore);
        page.nextPage();
    }


    /**
     * Handles the share ranking, whose reply carries the user's own ranking and count directly
     * instead of having them found in the list.
     */
    public void setLiveShareRank(LiveShareRankResp resp) {
        stopRefreshing();
        List<LiveRank> data = resp.rankings;

        // Runs before the empty check, so the own row is filled even when no rankings come back.
        setMyShareRanking(resp);
        if (data == null || data.isEmpty()) {
            loadMoreModule.setEnableLoadMore(false);
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        int count = data.size();
        // Only the first page fills the podium; later pages go to the list.
        for (int i = 1; i <= count && page.isFirstPage(); i++) {
            LiveRank rank = data.get(i - 1);
            UserInfo user = rank.user;
            String amount = String.valueOf(rank.num);

            if (i == 1) {
                firstRank.setRanking(user.avatar, user.nick, amount);
                firstRank.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                secondRank.setRanking(user.avatar, user.nick, amount);
                secondRank.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                thirdRank.setRanking(user.avatar, user.nick, amount);
                thirdRank.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
                // From the fourth row on, nothing more goes on the podium, so the loop stops after
                // showing the divider.
                break;
            }
        }

        // The same trimming as the reward path: on the first page, the first three rows are
        // dropped, and later pages are appended whole.
        if (page.isFirstPage()) {
            if (data.size() > 3) {
                data.remove(0);
                data.remove(0);
                data.remove(0);
                mAdapter.setNewData(data);
            } else {
                mAdapter.setNewData(new ArrayList<>());
            }
        } else {
            mAdapter.addData(data);
        }

        loadMoreModule.loadMoreComplete();
        marker = resp.hasMore ? resp.marker : "";
        loadMoreModule.setEnableLoadMore(resp.hasMore);
        page.nextPage();
    }


    /**
     * The type parameter hides the field; both shown callers pass 0, so the own row always takes
     * the money format here.
     */
    private void setMyRanking(int type, LiveRank rank) {
        if (rank == null) {
            myRankingText.setText(" ");
            if (type == 0) {
                valueText.setText("¥ 0");
                renText.setVisibility(View.GONE);
            } else {
                valueText.setText(" ");
                renText.setVisibility(View.VISIBLE);
            }
        } else {
            myRankingText.setText(String.valueOf(rank.ranking));
            if (type == 0) {
                valueText.setText(String.format("¥ %s", DisplayUtils.numberFormat(rank.amount)));
                renText.setVisibility(View.GONE);
            } else {
                valueText.setText(String.valueOf(rank.num));
                renText.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setMyShareRanking(LiveShareRankResp resp) {
        // A ranking of 0 or below means the user is not ranked and shows as a blank.
        myRankingText.setText(resp.myRanking <= 0 ? " " : String.valueOf(resp.myRanking));
        valueText.setText(String.valueOf(resp.myShareNum));
        renText.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole reward ranking with one list: the adapter is emptied and the page reset,
     * so this reply always takes the first-page path.
     */
    public void updateRewardRank(RewardRank resp) {
        mAdapter.replaceData(new ArrayList<>());
        page.reset();
        List<LiveRank> data = resp.list;

        if (data == null || data.isEmpty()) {
            valueText.setText("¥ 0");
            renText.setVisibility(View.GONE);
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        int count = data.size();
        for (int i = 1; i <= count; i++) {
            LiveRank rank = data.get(i - 1);
            UserInfo user = rank.user;
            String amount = "¥ " + DisplayUtils.numberFormat(rank.amount);

            if (i == 1) {
                firstRank.setRanking(user.avatar, user.nick, amount);
                firstRank.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                secondRank.setRanking(user.avatar, user.nick, amount);
                secondRank.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                thirdRank.setRanking(user.avatar, user.nick, amount);
                thirdRank.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            if (this.user.id.equals(user.id)) {
                myRank = rank;
                myRank.ranking = i;
            }
        }
        setMyRanking(0, myRank);

        if (page.isFirstPage()) {
            // With three or fewer rows nothing is set here, and the adapter stays empty from the
            // replaceData above.
            if (data.size() > 3) {
                data.remove(0);
                data.remove(0);
                data.remove(0);
                mAdapter.setNewData(data);
            }
        } else {
            mAdapter.addData(data);
        }

        // Load-more state and the cursor follow this reply's hasMore, as in the paged handlers.
        loadMoreModule.loadMoreComplete();
        marker = resp.hasMore ? resp.marker : "";
        loadMoreModule.setEnableLoadMore(resp.hasMore);
        page.nextPage();
    }

    private void stopRefreshing() {
    }


}
