package com.cz.wakkaa.ui.live;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.PlayBackPlayerView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J59: the recording of an ended live, opened from the portrait room's end view. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
    private Room room;
    private ActivityController<PlayBackActivity> controller;
    private PlayBackActivity activity;

    @After
    public void tearDown() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        room.close();
    }

    /** Ends room 101 with its recording made and bought, and opens it from the end view. */
    private void openFromEndView(String mobile, int viewerReward) {
        room = new Room(mobile);
        room.server.live.room("101").rewards.put(viewer("86-13900000160"), viewerReward);
        room.server.live.playbackReady("101");
        room.server.live.room("101").playbackBought.add(room.me);
        room.open().joined();
        room.server.live.end("101");
        Room.until(() -> room.view(R.id.tv_playback) != null && room.shown(R.id.tv_playback));
        room.view(R.id.tv_playback).performClick();
        Intent next = Shadows.shadowOf(room.activity).getNextStartedActivity();
        room.controller.pause().stop().destroy();
        room.controller = null;
        controller = Robolectric.buildActivity(PlayBackActivity.class, next).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        Room.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        Room.until(() -> d.getDialog() != null && d.getDialog().isShowing());
        return d;
    }

    private PlayBackPlayerView player() {
        return activity.findViewById(R.id.playback_player_view);
    }

    private String viewer(String mobile) {
        return new Gson().fromJson(room.server.loginFor(mobile), LoginResp.class).user.id;
    }

    @Test
    public void recordingPlaysFromTheEndViewWithTheTrainerAndRewardBank() {
        openFromEndView("86-13900000161", 600);
        assertEquals("王老师", text(R.id.playback_name));
        Room.until(() -> ((RecyclerView) activity.findViewById(R.id.playback_reward_rv)).getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.playback_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.playback_play).getVisibility());
        assertEquals(1, player().getPlayState());
        activity.findViewById(R.id.playback_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
