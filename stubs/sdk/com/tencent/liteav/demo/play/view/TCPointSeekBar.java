/*
 * Stand-in for the Tencent SuperPlayer kit's seek bar with points
 * (com.tencent.liteav.demo.play.view): a progress bar the user drags (0..max), with marks at
 * given progress values that report a click with their index. A FrameLayout holding a platform
 * SeekBar and one small view per mark.
 */
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform SeekBar with a max of 100, with one small coloured square laid over it for each mark.
 * After each layout a mark is placed at its progress over max of the track width. Changes from the
 * SeekBar and clicks on marks are passed on with this view as the source.
 */
public class TCPointSeekBar extends FrameLayout {

    private static final int POINT_DP = 6;

    private final SeekBar mSeekBar;
    private final List<View> mPointViews = new ArrayList<>();
    private List<PointParams> mPoints = new ArrayList<>();
    private OnSeekBarChangeListener mChangeListener;
    private OnSeekBarPointClickListener mPointClickListener;

    public TCPointSeekBar(Context context) {
        this(context, null);
    }

    public TCPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mChangeListener != null) {
                    mChangeListener.onProgressChanged(TCPointSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mChangeListener != null) {
                    mChangeListener.onStartTrackingTouch(TCPointSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mChangeListener != null) {
                    mChangeListener.onStopTrackingTouch(TCPointSeekBar.this);
                }
            }
        });
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnPointClickListener(OnSeekBarPointClickListener listener) {
        mPointClickListener = listener;
    }

    /** Replaces the marks; each sits at its progress value along the bar. */
    public void setPointList(List<PointParams> points) {
        for (View v : mPointViews) {
            removeView(v);
        }
        mPointViews.clear();
        mPoints = points != null ? points : new ArrayList<PointParams>();
        int size = (int) (POINT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPoints.size(); i++) {
            final int index = i;
            View point = new View(getContext());
            point.setBackgroundColor(mPoints.get(i).color);
            point.setOnClickListener(v -> {
                if (mPointClickListener != null) {
                    mPointClickListener.onSeekBarPointClick(v, index);
                }
            });
            addView(point, new LayoutParams(size, size, Gravity.CENTER_VERTICAL));
            mPointViews.add(point);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        for (int i = 0; i < mPointViews.size(); i++) {
            View point = mPointViews.get(i);
            float x = mSeekBar.getLeft() + mSeekBar.getPaddingLeft()
                    + track * (float) mPoints.get(i).progress / getMax() - point.getWidth() / 2f;
            point.setTranslationX(x);
        }
    }

    public static class PointParams {

        int progress;
        int color;

        public PointParams(int progress, int color) {
            this.progress = progress;
            this.color = color;
        }
    }

    public interface OnSeekBarChangeListener {

        void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(TCPointSeekBar seekBar);

        void onStopTrackingTouch(TCPointSeekBar seekBar);
    }

    public interface OnSeekBarPointClickListener {

        void onSeekBarPointClick(View view, int pos);
    }
}
