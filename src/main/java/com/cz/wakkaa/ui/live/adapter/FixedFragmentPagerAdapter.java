/*
 * Feeds a ViewPager a list of fragments and their tab titles, which setFragmentList hands in
 * together before it makes the pager refresh. Until that call the count is 0, so the pager asks
 * getItem for no page.
 */
package com.cz.wakkaa.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FixedFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FixedFragmentPagerAdapter(@NonNull FragmentManager fm) {
        // With this behaviour only the current page's fragment reaches RESUMED; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragmentList(List<Fragment> fragments, List<String> titles) {
        this.mFragments = fragments;
        this.mTitles = titles;
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null && !mFragments.isEmpty() ? mFragments.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && !mTitles.isEmpty() ? mTitles.get(position) : "";
    }
}
