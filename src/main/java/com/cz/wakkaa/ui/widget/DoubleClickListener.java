/*
 * Splits clicks into single and double clicks. A first click schedules onSingleClick after 500 ms.
 * A second click within that time cancels it and calls onDoubleClick instead.
 */
package com.cz.wakkaa.ui.widget;

import android.os.Handler;
import android.view.View;

public abstract    class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_TIME = 500;
    private static Handler mHandler = new Handler();
    /**
     * True while no click is pending. clickTask resets it after reporting a single click.
     */
    private boolean isFirst = true;
    private Runnable clickTask =  () -> {
            onSingleClick();
            isFirst = true;
    };
    @Override
    public void onClick(View v) {
        if (isFirst) {
            mHandler.postDelayed(clickTask, DOUBLE_TIME);
            isFirst = false;
        } else {
            // Removing the pending task stops the first click from also being reported as a single
            // click.
            mHandler.removeCallbacks(clickTask);
            onDoubleClick(v);
            isFirst = true;
        }
    }

    public abstract void onSingleClick() ;


    public abstract void onDoubleClick(View v);
}
