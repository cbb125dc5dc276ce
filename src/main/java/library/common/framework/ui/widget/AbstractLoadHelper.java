package library.common.framework.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loading, empty or error view in the place of a data view and puts the data view back on
 * restore(). The data view is swapped out of its parent at the same index with the same layout
 * params, so it must have a parent by the first show call. Subclasses build the three views.
 */
public abstract class AbstractLoadHelper {

    private final View dataView;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;
    /**
     * The view now in the data view's slot.
     */
    private View current;

    public AbstractLoadHelper(View dataView) {
        this.dataView = dataView;
        this.current = dataView;
    }

    public Context getContext() {
        return dataView.getContext();
    }

    public View getDataView() {
        return dataView;
    }

    protected abstract View createLoadingView();

    /**
     * drawableRes 0 means no picture.
     */
    protected abstract View createEmptyView(String msg, int drawableRes);

    /**
     * retry may be null.
     */
    protected abstract View createErrorView(String msg, View.OnClickListener retry);

    public void showLoading() {
        showView(createLoadingView());
    }

    public void showEmpty(String msg, int drawableRes) {
        showView(createEmptyView(msg, drawableRes));
    }

    public void showError(String msg, View.OnClickListener retry) {
        showView(createErrorView(msg, retry));
    }

    /**
     * Puts the data view back. Does nothing while it is shown.
     */
    public void restore() {
        showView(dataView);
    }

    private void showView(View view) {
        if (view == current) return;
        if (parent == null) {
            parent = (ViewGroup) dataView.getParent();
            if (parent == null) return;
            params = dataView.getLayoutParams();
        }
        index = parent.indexOfChild(current);
        if (index < 0) return;
        parent.removeViewAt(index);
        parent.addView(view, index, params);
        current = view;
    }
}
