/*
 * Delegate that adds a shared title bar to an activity's view. getTitleView inflates the bar
 * layout into the given container, and view binding fills the public fields from it. initWidget
 * then wires the back area to finish the activity. The setters change text, visibility and
 * background on the bound views, so they fail with a null field if called before binding.
 */
package com.cz.wakkaa.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.BindView;

import com.cz.wakkaa.R;

/**
 * Activity title bar
 */
public abstract class CommonTitleBarDelegate extends WkAppDelegate {

    @BindView(R.id.ll_title)
    public LinearLayout llTitle;
    @BindView(R.id.ll_back)
    public LinearLayout llBack;
    @BindView(R.id.back_iv)
    public ImageView backImage;
    @BindView(R.id.tv_left)
    public TextView tvLeft;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_title_des)
    public TextView tvTitleDes;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.iv_search)
    public ImageView ivSearch;
    @BindView(R.id.iv_right)
    public ImageView ivRight;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.v_line)
    public View line;

    /**
     * Null until getTitleView runs, so setTopViewVisibility called earlier throws.
     */
    private View topView;

    @Override
    protected View getTitleView(ViewGroup container) {
        // inflate with a non-null parent attaches the layout to it and returns the parent itself.
        // topView therefore holds the container, not the bar's own root.
        topView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_common_title, container);
        return topView;
    }

    public void initWidget() {
        super.initWidget();
        // The listener is registered only for ll_back, so a tap there finishes the host activity.
        setOnClickListener(view -> {
            if (view.getId() == R.id.ll_back) getActivity().finish();
        }, R.id.ll_back);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE, as in all the visibility setters here.
     */
    public void setBackVisibility(int visibility) {
        llBack.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    public void setTitleBackgroundColor(@ColorInt int color) {
        llTitle.setBackgroundColor(color);
    }

    public void setTitleVisibility(int visibility) {
        llTitle.setVisibility(visibility);
    }

    /**
     * Because topView is the container, this changes the visibility of the whole container.
     */
    public void setTopViewVisibility(int visibility) {
        topView.setVisibility(visibility);
    }
}
