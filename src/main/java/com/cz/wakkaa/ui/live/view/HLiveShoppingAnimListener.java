/*
 * Ends a purchase banner. When the fade started by HLiveShoppingTask finishes, it hides the
 * shopping row and reopens isPollShopping, so the delegate's timer may take the next purchase
 * message.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;

class HLiveShoppingAnimListener implements Animation.AnimationListener {
    final HLiveShoppingTask task;

    HLiveShoppingAnimListener(HLiveShoppingTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        task.delegate.isPollShopping = true;
        task.delegate.shoppingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
