/*
 * A RecyclerView that scrolls itself downward on a timer and ignores touch input. startScroll
 * starts an RxJava interval, and each tick, delivered on the main thread, scrolls the list by 20
 * pixels. stopScroll cancels that timer along with any running scroll. setInitData changes the
 * timing only for the next startScroll.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AutoScrollRecyclerView extends RecyclerView {
    /**
     * Milliseconds before the first tick; period is milliseconds between ticks. With the defaults,
     * the list waits 1 s and then moves 20 px every 100 ms, about 200 px per second.
     */
    private long initialDelay = 1000;
    private long period = 100;
    private Disposable mAutoTask;

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitData(long initialDelay, long period) {
        this.initialDelay = initialDelay;
        this.period = period;
    }

    public void startScroll() {
        // The previous task is disposed first so that repeated starts do not stack several timers.
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }
        // observeOn moves each tick to the main thread, since scrolling touches views.
        mAutoTask = Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    smoothScrollBy(0, 20);
                });
    }

    /**
     * Cancels the auto-scroll timer and stops the scroll in progress.
     */
    @Override
    public void stopScroll() {
        super.stopScroll();
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
            mAutoTask = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without dispatching, so neither this view nor its children receive touches
        // and the user cannot drag or tap items.
        return true;
    }
}
