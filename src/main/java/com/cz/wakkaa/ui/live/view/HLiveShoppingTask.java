package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cz.wakkaa.R;

/**
 * Shows a purchase banner: slide in, hold 1 s, then fade. The listener on the fade reopens the
 * shopping gate.
 */
class HLiveShoppingTask implements Runnable {
    final HLiveDelegate delegate;

    HLiveShoppingTask(HLiveDelegate d) {
        delegate = d;
    }

    @Override
    public void run() {
        delegate.shoppingLayout.setVisibility(View.VISIBLE);
        Animation xAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_trans);
        Animation aAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_alpha);

        aAnimation.setAnimationListener(new HLiveShoppingAnimListener(this));
        delegate.shoppingLayout.startAnimation(xAnimation);

        delegate.mHandler.postDelayed(() -> {
            delegate.shoppingLayout.startAnimation(aAnimation);
        }, 1000);
    }
}
