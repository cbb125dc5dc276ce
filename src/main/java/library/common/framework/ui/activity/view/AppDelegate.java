package library.common.framework.ui.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;


import butterknife.ButterKnife;
import butterknife.Unbinder;
import library.common.framework.ui.widget.AbstractLoadHelper;
import library.common.framework.ui.widget.ToastHelper;

/**
 * Base view delegate. The root is a vertical column: the title (getTitleView, none when it
 * returns null) above the content layout (getContentLayoutId). Right after building it the
 * ButterKnife binding of this class (X_ViewBinding, looked up from the class up through its
 * superclasses) is applied to the root; onDestroy unbinds it. The load views of the load helper
 * take the place of getLoadView (the content by default) while shown.
 */
public abstract class AppDelegate implements IDelegate {

    /**
     * True when the host is an activity, false for a fragment or dialog host.
     */
    protected boolean isActivity;

    private Activity activity;
    private Fragment fragment;
    private View rootView;
    private View contentView;
    private Unbinder unbinder;
    private AbstractLoadHelper loadHelper;
    private ProgressDialog progressDialog;

    protected abstract int getContentLayoutId();

    /**
     * The title view, put into container. Return null for a screen without title.
     */
    protected View getTitleView(ViewGroup container) {
        return null;
    }

    /**
     * The view the load views replace while shown.
     */
    protected View getLoadView() {
        return contentView;
    }

    protected abstract AbstractLoadHelper getLoadViewHelper(View view);

    @Override
    public void create(Activity activity, Fragment fragment, LayoutInflater inflater) {
        this.activity = activity;
        this.fragment = fragment;
        this.isActivity = fragment == null;

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout titleContainer = new FrameLayout(inflater.getContext());
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View title = getTitleView(titleContainer);
        if (title == null) {
            root.removeView(titleContainer);
        } else if (title != titleContainer && title.getParent() == null) {
            titleContainer.addView(title);
        }

        contentView = inflater.inflate(getContentLayoutId(), root, false);
        root.addView(contentView);
        rootView = root;
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The fragment or dialog host, null for an activity host.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    @Override
    public void initWidget(Intent intent) {
        initWidget();
    }

    @Override
    public void initWidget(Bundle extras) {
        initWidget();
    }

    public void initWidget() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Closes the progress dialog and clears the bindings, so bound fields are null afterwards.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        if (unbinder != null) {
            Unbinder u = unbinder;
            unbinder = null;
            u.unbind();
        }
    }

    /**
     * Sets l on each view with one of ids under the root.
     */
    public void setOnClickListener(View.OnClickListener l, int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(l);
        }
    }

    public void showToast(String msg) {
        ToastHelper.showToast(activity, msg);
    }

    public void showProgress(String msg, boolean cancelable) {
        if (activity.isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private AbstractLoadHelper loadHelper() {
        if (loadHelper == null) {
            loadHelper = getLoadViewHelper(getLoadView());
        }
        return loadHelper;
    }

    public void showLoadView() {
        loadHelper().showLoading();
    }

    /**
     * Puts the load view's data back; does nothing when no load view is shown.
     */
    public void hideLoadView() {
        if (loadHelper != null) {
            loadHelper.restore();
        }
    }

    public void showLoadError(String msg, View.OnClickListener retry) {
        loadHelper().showError(msg, retry);
    }

    public void showLoadError(View.OnClickListener retry) {
        loadHelper().showError(null, retry);
    }

    /**
     * drawableRes 0 shows no picture.
     */
    public void showLoadEmpty(String msg, int drawableRes) {
        loadHelper().showEmpty(msg, drawableRes);
    }

    /**
     * Colours the status bar of the host activity.
     */
    public void setCommonTitleColor(int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark status bar icons, for light status bar colours.
     */
    public void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Lays the screen out under a transparent status bar. A non-null title view gets the status
     * bar height added to its top padding so it stays below the bar.
     */
    public void fitCustomTitle(View titleView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (titleView != null) {
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + statusBarHeight,
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }
}
