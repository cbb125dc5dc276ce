/*
 * Base view delegate for the app's screens. For activities it sets a white title color with light
 * status bar mode. It supplies DefaultLoadHelper as the load-state view. It also ends or completes
 * an adapter's load-more step from a ListInfo's hasMore flag.
 */
package com.cz.wakkaa.base;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ListInfo;
import com.cz.wakkaa.ui.widget.DefaultLoadHelper;

import library.common.framework.ui.activity.view.AppDelegate;
import library.common.framework.ui.widget.AbstractLoadHelper;

/**
 * Activity application display
 */
public abstract class WkAppDelegate extends AppDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
        // Only delegates flagged as activities touch the status bar; others skip it.
        if (isActivity) {
            setStatusBar();
        }
    }

    @Override
    protected AbstractLoadHelper getLoadViewHelper(View view) {
        return new DefaultLoadHelper(view);
    }

    /**
     * Resolves the white color resource, applies it through setCommonTitleColor, then switches on
     * light mode.
     */
    public void setStatusBar() {
        setCommonTitleColor(ContextCompat.getColor(getActivity(), R.color.c_ffffff));
        setLightMode(getActivity());
    }

    /**
     * colorRes is a color resource id, resolved here, not a color int.
     */
    public void setStatusBar(int colorRes) {
        setCommonTitleColor(ContextCompat.getColor(getActivity(), colorRes));
        setLightMode(getActivity());
    }

    public void setTranslucent() {
        // fitCustomTitle is passed null here, and light mode follows as in the other variants.
        fitCustomTitle(null);
        setLightMode(getActivity());
    }

    /**
     * When hasMore is true, loadMoreComplete lets the next page load. When it is false,
     * loadMoreEnd stops further loading. A null info throws here.
     */
    protected void judgeMore(BaseQuickAdapter adapter, ListInfo info) {
        if (info.hasMore) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Same rule as the adapter overload, for callers that hold the load-more module directly.
     */
    protected void judgeMore(BaseLoadMoreModule module, ListInfo info) {
        if (!info.hasMore) {
            module.loadMoreEnd();
        } else {
            module.loadMoreComplete();
        }
    }

}
