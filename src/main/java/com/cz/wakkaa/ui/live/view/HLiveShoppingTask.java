/*
 * Shows one purchase banner. The row slides in, and 1 s later a fade-out starts on the delegate's
 * main handler; its listener then hides the row and reopens the shopping gate. The delegate posts
 * this task right after the message that fills the row.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cz.wakkaa.R;

class HLiveShoppingTask implements Runnable {
    final HLiveDelegate delegate;

    HLiveShoppingTask(HLiveDelegate d) {
        delegate = d;
    }

    @Override
    public void run() {
        delegate.shoppingLayout.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_trans);
        Animation outAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_alpha);

        outAnimation.setAnimationListener(new HLiveShoppingAnimListener(this));
        delegate.shoppingLayout.startAnimation(inAnimation);

        delegate.mHandler.postDelayed(() -> {
            delegate.shoppingLayout.startAnimation(outAnimation);
        }, 1000);
    }
}
