/*
 * Hides a controller when run. It holds the controller only weakly, so a pending run does not keep
 * it alive, and it does nothing once the controller has been collected.
 */
package com.cz.wakkaa.ui.widget.txSuperPlayerView;

import java.lang.ref.WeakReference;

class HideViewControllerViewRunnable implements Runnable {

    public WeakReference<IController> mWefController;

    public HideViewControllerViewRunnable(IController controller) {
        mWefController = new WeakReference<>(controller);
    }

    @Override
    public void run() {
        if (mWefController != null && mWefController.get() != null) {
            mWefController.get().hide();
        }
    }
}
