/*
 * Sets one global layout listener on the activity's decor view that compares each visible-frame
 * height with the last settled height and reports keyboard show or hide. The first layout only
 * records a starting height. Smaller changes leave the stored height as it is.
 */
package com.cz.wakkaa.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches an activity's visible window height. When it shrinks by more than 200 px the soft
 * keyboard is taken as shown, with the difference as its height; when it grows back by as much,
 * as hidden.
 */
public class SoftKeyBoardListener {

    /**
     * Example: stored 1920, visible 1100 gives 820 > 200, so keyBoardShow(820) fires and 1100 is
     * stored.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // Zero means no layout seen yet.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            // Changes of 200 px or less keep the old height, so they can add up: 1920 to 1800
            // fires nothing, then 1700 compares 1920 - 1700 = 220 and fires keyBoardShow(220).
            if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        // The listener is set after the layout listener is registered; callbacks that come before
        // that find null and are skipped.
        softKeyBoardListener.onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
