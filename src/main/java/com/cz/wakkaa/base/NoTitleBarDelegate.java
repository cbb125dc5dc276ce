package com.cz.wakkaa.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Delegate of a screen or dialog without the common title bar.
 */
public abstract class NoTitleBarDelegate extends WkAppDelegate {

    @Override
    protected View getTitleView(ViewGroup container) {
        return null;
    }
}
