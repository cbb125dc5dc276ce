/*
 * Ends a reward banner. When the fade started by HLiveRewardTask finishes, it hides the reward row
 * and reopens isPoll, so the delegate's timer may take the next reward message.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;

class HLiveRewardAnimListener implements Animation.AnimationListener {
    final HLiveRewardTask task;

    HLiveRewardAnimListener(HLiveRewardTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        task.delegate.isPoll = true;
        task.delegate.rewardLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
