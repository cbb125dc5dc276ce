/*
 * Builds a two-tab ranking dialog body: a tab strip above a pager that holds one LiveRankFragment
 * per tab, both for the liveId of the owning LiveRankDialog. A tab click moves the pager, and a
 * page swipe moves the tab highlight, so the two stay in step either way. Setup runs in initWidget
 * after the base class binds the views, and it casts getFragment() to LiveRankDialog. The host
 * must therefore be that dialog. The close image dismisses the host as a BaseDialog.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.fragment.LiveRankFragment;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.cz.wakkaa.ui.widget.TabEntity;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.adapter.viewpager.FragmentAdapter;

public class LiveRankDelegate extends NoTitleBarDelegate {

    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    /**
     * Tab titles in the same order as the fragments built below: index 0 is the reward ranking and
     * index 1 is the share ranking.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        mTabEntities.add(new TabEntity(getString(R.string.reward_rank)));
        mTabEntities.add(new TabEntity(getString(R.string.share_rank)));
        tabLayout.setTabData(mTabEntities);
        List<Fragment> fragments = new ArrayList<>();
        // The second argument is 1 for the first tab and 2 for the second, so each page loads its
        // own ranking; swapping these would mismatch pages and titles.
        fragments.add(LiveRankFragment.newInstance(((LiveRankDialog) getFragment()).liveId, 1));
        fragments.add(LiveRankFragment.newInstance(((LiveRankDialog) getFragment()).liveId, 2));
        // The pages live inside the dialog fragment, so they are managed by its child fragment
        // manager rather than the activity's.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getFragment().getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setPagingEnabled(true);
        // Passing false shows the first page at once, without a scroll animation.
        viewPager.setCurrentItem(0, false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab click moves the pager; the pager's onPageSelected then sets the tab to the
                // same position.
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
                // A swipe moves the tab highlight to match the page now shown.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.close_iv)
    public void onViewClicked() {
        ((BaseDialog) getFragment()).dismiss();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_live_rank;
    }
}
