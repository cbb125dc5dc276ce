package library.common.framework.ui.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The view half of a presenter: it builds and binds the screen, then follows the host's
 * lifecycle.
 */
public interface IDelegate {

    /**
     * Builds the root view. fragment is null when the host is the activity itself.
     */
    void create(Activity activity, Fragment fragment, LayoutInflater inflater);

    View getRootView();

    /**
     * Activity hosts pass their intent.
     */
    void initWidget(Intent intent);

    /**
     * Fragment and dialog hosts pass their arguments (may be null).
     */
    void initWidget(Bundle extras);

    void onShow();

    void onHide();

    void onDestroy();
}
