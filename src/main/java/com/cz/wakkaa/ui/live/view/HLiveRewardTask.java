package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cz.wakkaa.R;

/**
 * Shows a reward banner: slide in, hold 1 s, then fade. The listener sits on the fade, so the gate
 * reopens only after it ends.
 */
class HLiveRewardTask implements Runnable {
    final HLiveDelegate delegate;

    HLiveRewardTask(HLiveDelegate d) {
        delegate = d;
    }

    @Override
    public void run() {
        delegate.rewardLayout.setVisibility(View.VISIBLE);
        Animation xAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_trans);
        Animation aAnimation = AnimationUtils.loadAnimation(delegate.getActivity(), R.anim.anim_reward_alpha);

        aAnimation.setAnimationListener(new HLiveRewardAnimListener(this));
        delegate.rewardLayout.startAnimation(xAnimation);

        delegate.mHandler.postDelayed(() -> {
            delegate.rewardLayout.startAnimation(aAnimation);
        }, 1000);
    }
}
