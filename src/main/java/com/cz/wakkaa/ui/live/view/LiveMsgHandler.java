/*
 * Runs the delegate's link-call and playback steps on the looper it is given, chosen by message
 * what. 1 shows the link prompt for a payload string, 2 starts playback, 3 leaves the call and 4
 * hides the prompt. It works directly on the delegate's package-visible views.
 */
package com.cz.wakkaa.ui.live.view;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cz.wakkaa.ui.live.LiveActivity;

class LiveMsgHandler extends Handler {

    final LiveDelegate delegate;

    LiveMsgHandler(LiveDelegate delegate, Looper looper) {
        super(looper);
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The prompt is skipped once the activity is gone or finishing.
                if (delegate.getActivity() == null || delegate.getActivity().isFinishing()) {
                    return;
                }
                // The prompt is shown in portrait.
                if (delegate.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    delegate.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                String payload = (String) msg.obj;
                delegate.linkPopLl.setVisibility(View.VISIBLE);
                // Refusal uses type 1.
                delegate.refuseLinkBtn.setOnClickListener(view -> {
                    ((LiveActivity) delegate.getActivity()).refuseConnect(1);
                    delegate.linkPopLl.setVisibility(View.GONE);
                });
                // Accepting stops playback, builds the call view and starts the visible call
                // timer.
                delegate.acceptLinkBtn.setOnClickListener(view -> {
                    delegate.stop();
                    delegate.initTRTCView(payload);
                    delegate.countTimeStart();
                    delegate.countLiveTimeTv.setVisibility(View.VISIBLE);
                    delegate.linkPopLl.setVisibility(View.GONE);
                });
                break;
            case 2:
                delegate.startPlayFlow();
                break;
            case 3:
                delegate.exitRtcRoom();
                break;
            case 4:
                delegate.linkPopLl.setVisibility(View.GONE);
                break;
        }
    }
}
