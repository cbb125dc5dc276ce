/*
 * Shows one join banner. The text slides in, and 2.5 s later the out animation starts on the
 * delegate's main handler; its listener then hides the text and reopens the join gate. The
 * delegate posts this task right after the message that sets the text.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cz.wakkaa.R;

class HLiveJoinTask implements Runnable {
    final HLiveDelegate delegate;

    HLiveJoinTask(HLiveDelegate d) {
        delegate = d;
    }

    @Override
    public void run() {
        delegate.joinText.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_trans);
        Animation outAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_join_trans);

        outAnimation.setAnimationListener(new HLiveJoinAnimListener(this));
        delegate.joinText.startAnimation(inAnimation);

        delegate.mHandler.postDelayed(() -> {
            delegate.joinText.startAnimation(outAnimation);
        }, 2500);
    }
}
