/*
 * Sets up a two-tab lottery result dialog body. One page is a LotteryUserFragment and the other a
 * MyGiftFragment, both built with the liveId of the owning LotteryResultDialog. A tab listener and
 * a page listener keep the tab highlight and the pager in step. The close view dismisses the
 * dialog. All wiring happens in initWidget after the base class has bound the views.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.adapter.FixedFragmentPagerAdapter;
import com.cz.wakkaa.ui.live.fragment.LotteryUserFragment;
import com.cz.wakkaa.ui.live.fragment.MyGiftFragment;
import com.cz.wakkaa.ui.widget.TabEntity;
import com.cz.wakkaa.ui.widget.dialog.LotteryResultDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LotteryResultDelegate extends NoTitleBarDelegate {
    @BindView(R.id.lottery_tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.lottery_vp)
    ViewPager viewPager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_lottery_result;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The titles serve both the tab strip and the adapter's page titles, so their order must
        // match the fragment list below.
        String[] titles = new String[]{"幸运用户", "我的礼品"};
        ArrayList<CustomTabEntity> tabArrayList = new ArrayList<>();
        tabArrayList.add(new TabEntity(titles[0]));
        tabArrayList.add(new TabEntity(titles[1]));
        tabLayout.setTabData(tabArrayList);

        List<Fragment> fragmentList = new ArrayList<>();
        String liveId = ((LotteryResultDialog) getFragment()).liveId;
        fragmentList.add(LotteryUserFragment.newInstance(liveId));
        fragmentList.add(MyGiftFragment.newInstance(liveId));
        // Pages are nested in the dialog fragment, so they use its child fragment manager.
        final FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getFragment().getChildFragmentManager());
        adapter.setFragmentList(fragmentList, Arrays.asList(titles));
        // A limit equal to the page count (2) keeps both pages alive, so switching tabs does not
        // recreate either fragment.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the pager to lay out again for the newly selected page before the tab
                // highlight moves.
                viewPager.requestLayout();
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Only the lottery_close id is registered, and the lambda still checks the id before
        // dismissing.
        setOnClickListener(v -> {
            final int id = v.getId();
            if (id == R.id.lottery_close) {
                ((LotteryResultDialog) getFragment()).dismiss();
            }
        }, R.id.lottery_close);
    }
}
