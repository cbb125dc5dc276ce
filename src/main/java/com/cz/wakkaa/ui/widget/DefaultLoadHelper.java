/*
 * Supplies the three state views that AbstractLoadHelper requests through its create hooks. Every
 * view starts from column(), so all of them share one vertical, centred, white and clickable
 * container. Every message goes through text(), so each has the same 14sp size, centring and 8dp
 * padding. dp() turns the dp sizes into pixels for the current screen.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import library.common.framework.ui.widget.AbstractLoadHelper;

/**
 * The app's load views: a spinner, a picture with a message when empty, and a message that
 * retries on tap after an error. Each fills the data view's place on a white background.
 */
public class DefaultLoadHelper extends AbstractLoadHelper {

    private static final String DEFAULT_ERROR = "加载失败";
    private static final String RETRY_HINT = "点击重试";

    public DefaultLoadHelper(View view) {
        super(view);
    }

    /**
     * Because the container is clickable, it consumes taps itself, so touches on a state view do
     * not fall through to whatever lies behind it.
     */
    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true);
        return layout;
    }

    private TextView text(String msg, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(msg);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(getContext(), 8);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. For example, 8dp at density
     * 1.33 gives 10.64 + 0.5 = 11.14, so 11px, where a bare cast would give 10.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected View createLoadingView() {
        LinearLayout layout = column();
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    protected View createEmptyView(String msg, int drawableRes) {
        LinearLayout layout = column();
        // A drawableRes of 0 skips the image and an empty or null msg skips the text, so with both
        // missing the empty view is a blank white column.
        if (drawableRes != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(drawableRes);
            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(msg)) {
            layout.addView(text(msg, Color.parseColor("#999999")));
        }
        return layout;
    }

    @Override
    protected View createErrorView(String msg, View.OnClickListener retry) {
        LinearLayout layout = column();
        // TextUtils.isEmpty covers both null and "", so either one falls back to DEFAULT_ERROR.
        layout.addView(text(TextUtils.isEmpty(msg) ? DEFAULT_ERROR : msg, Color.parseColor("#999999")));
        // Without a retry listener there is no hint and no click handler, and taps are swallowed
        // without effect. With one, the whole column is the tap target, not only the hint line.
        if (retry != null) {
            layout.addView(text(RETRY_HINT, Color.parseColor("#333333")));
            layout.setOnClickListener(retry);
        }
        return layout;
    }
}
