/*
 * Ends a join banner. When the out animation started by HLiveJoinTask finishes, it hides the join
 * text and reopens isPollJoin, so the delegate's timer may take the next join message.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;

class HLiveJoinAnimListener implements Animation.AnimationListener {
    final HLiveJoinTask task;

    HLiveJoinAnimListener(HLiveJoinTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        task.delegate.isPollJoin = true;
        task.delegate.joinText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
