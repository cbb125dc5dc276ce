/*
 * Builds the ranking screen of an HLiveRankFragment: a segment tab bar over a ViewPager that holds
 * one or two RankFragment pages. initWidget reads the host fragment's live detail and always
 * creates a reward page, plus an invite page when share ranking is enabled. Tabs and pages are
 * then kept in step in both directions. Reward data that arrives later is handed to the reward
 * page through setRewardData.
 */
package com.cz.wakkaa.ui.live.view;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.RewardRank;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.fragment.HLiveRankFragment;
import com.cz.wakkaa.ui.live.fragment.RankFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

/**
 * hlive 排行榜
 */
public class HLiveRankDelegate extends NoTitleBarDelegate {

    @BindView(R.id.f_rank_tl)
    SegmentTabLayout tabLayout;
    @BindView(R.id.f_rank_vp)
    ViewPager viewPager;

    /**
     * Both pages are created in initWidget. shareFragment stays null when share ranking is
     * disabled.
     */
    private RankFragment rewardFragment;

    private RankFragment shareFragment;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_hlive_rank;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // getFragment() must be an HLiveRankFragment with non-null live and shareRankingSettings,
        // or this line throws.
        LiveDetail.ShareRankingSettings shareRankingSettings = ((HLiveRankFragment) getFragment()).live.shareRankingSettings;
        String[] tabTitles;
        // The same enabled flag drives both the titles and the fragment list below, so the tab
        // count always matches the page count: two when enabled, one otherwise.
        if (shareRankingSettings.enabled) {
            tabTitles = new String[]{"打赏榜", "邀请榜"};
        } else {
            tabTitles = new String[]{"打赏榜"};
        }

        // tab
        tabLayout.setTabData(tabTitles);
        // viewPager
        List<Fragment> fragments = new ArrayList<>();
        String id = String.valueOf(((HLiveRankFragment) getFragment()).live.id);
        // 打赏榜
        rewardFragment = RankFragment.create(0, id, shareRankingSettings.displayNum);
        fragments.add(rewardFragment);
        if (shareRankingSettings.enabled) {
            shareFragment = RankFragment.create(1, id, shareRankingSettings.displayNum);
            fragments.add(shareFragment);
        }

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Passing false shows the first page without a scroll animation.
        viewPager.setCurrentItem(0, false);

        // tab
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping the share bar calls the host fragment's liveShare().
        setOnClickListener(v -> ((HLiveRankFragment) getFragment()).liveShare(), R.id.f_rank_share_rl);
    }

    /**
     * 设置打赏榜数据
     */
    public void setRewardData(RewardRank rewardRanks) {
        // Before initWidget runs, rewardFragment is null and the data is dropped.
        if (rewardFragment != null) {
            rewardFragment.setRewardRank(rewardRanks);
        }
    }
}
