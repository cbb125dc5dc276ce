/*
 * Robolectric tests of PlayBackActivity, the recording screen of the ended room 101. Each test
 * first prepares the stub server: another viewer's reward, and a ready recording this user has
 * already bought. It then opens the screen in one of two ways. openFromEndView taps the end view's
 * button in a real LiveActivity and replays the intent it started. open fetches the visit itself
 * through LiveLogic and builds the launch intent directly, so a test can first change the playback
 * window or the visit. The position is read from the player bar's "mm:ss" text while the looper
 * clock advances in whole seconds, so speed and pause show up as position seconds per clock
 * second.
 */
package com.cz.wakkaa.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.PlayBackDelegate;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.PlayBackPlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import library.common.framework.logic.IResponseHost;
import library.common.framework.ui.activity.presenter.ActivityPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J59: the recording of an ended live, opened from the portrait room's end view. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {
    /**
     * Room 101 for the signed-in user. tearDown closes it, so every test must call prepare through
     * open or openFromEndView.
     */
    private Room room;
    private ActivityController<PlayBackActivity> controller;
    private PlayBackActivity activity;
    /** Changes the visit before open() hands it to the screen. */
    private java.util.function.Consumer<LiveVisitResp> visit = resp -> { };

    @After
    public void tearDown() {
        // Runs queued main-thread work before anything is torn down.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The screen may already be destroyed, so it is destroyed only if it is still alive.
        // controller stays null when a test failed before opening it.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        room.close();
    }

    /** Room 101 with another viewer's reward and its recording made and bought by this user. */
    private void prepare(String mobile, int viewerReward) {
        room = new Room(mobile);
        // The reward map is keyed by user id, so the other viewer's id is looked up through its
        // login.
        room.server.live.room("101").rewards.put(viewer("86-13900000160"), viewerReward);
        room.server.live.playbackReady("101");
        // Marks the recording as bought, so the end view's button opens the recording directly
        // instead of offering to buy it.
        room.server.live.room("101").playbackBought.add(room.me);
    }

    /** Ends room 101 and opens its recording from the end view. */
    private void openFromEndView(String mobile, int viewerReward) {
        prepare(mobile, viewerReward);
        room.open().joined();
        room.server.live.end("101");
        Room.until(() -> room.view(R.id.tv_playback) != null && room.shown(R.id.tv_playback));
        room.view(R.id.tv_playback).performClick();
        // Captures the intent the tap started, then destroys the live room. Room.controller is
        // nulled so Room.close does not destroy it a second time.
        Intent next = Shadows.shadowOf(room.activity).getNextStartedActivity();
        room.controller.pause().stop().destroy();
        room.controller = null;
        controller = Robolectric.buildActivity(PlayBackActivity.class, next).setup();
        activity = controller.get();
    }

    /** Opens the screen as the end view does, with the visit the server gives this user now. */
    private void open(String mobile, int viewerReward, int startDuration, int endDuration) {
        prepare(mobile, viewerReward);
        // Edits the server's stored live JSON before the visit is fetched, so the answer carries
        // these start and end seconds.
        JsonObject playback = room.server.live.room("101").live.getAsJsonObject("playback");
        playback.addProperty("startDuration", startDuration);
        playback.addProperty("endDuration", endDuration);
        List<Object> answers = new ArrayList<>();
        // LiveLogic answers through the host with a message whose obj is an InfoResult. The answer
        // arrives asynchronously, so the next line polls for it.
        new LiveLogic((IResponseHost) msg -> answers.add(msg.obj)).liveVisit("101", "");
        Room.until(() -> !answers.isEmpty());
        LiveVisitResp resp = ((InfoResult<LiveVisitResp>) answers.get(0)).getResult();
        visit.accept(resp);
        // Builds the same launch intent the end view would, but from the visit fetched here, so
        // the edits above are included.
        controller = Robolectric.buildActivity(PlayBackActivity.class,
                PlayBackActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), resp, "")).setup();
        activity = controller.get();
    }

    /** A list row once the list has laid it out. */
    private static View row(RecyclerView rv, int position) {
        // Under Robolectric the list does not lay out by itself. Each poll measures it at 1080 px
        // wide and up to 1800 px high, lays it out, and checks whether that row's holder exists
        // yet.
        Room.until(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    private static void idle(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Position the player's bar shows, in seconds. */
    private int position() {
        String[] t = text(R.id.cz_player_current).split(":");
        // Turns "mm:ss" into seconds; for example, "02:05" gives 2·60+5 = 125.
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** Picks a speed from the rate sheet; the row list runs 2, 1.5, 1.25, 1, 0.5. */
    private void pickRate(int row) {
        activity.findViewById(R.id.v_rate).performClick();
        DialogFragment rate = dialog("rateDialog");
        click(list(rate), row);
        // Picking a row must dismiss the sheet, so the wait ends once the fragment is removed.
        Room.until(() -> !rate.isAdded());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen has had is_admin's answer (the viewer card asks it at opening). */
    private boolean knowsItsAdmin() {
        try {
            Field delegate = ActivityPresenter.class.getDeclaredField("viewDelegate");
            delegate.setAccessible(true);
            Field admin = PlayBackDelegate.class.getDeclaredField("isAdmin");
            admin.setAccessible(true);
            return admin.getBoolean(delegate.get(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog's list, once its loading view has given way to it. */
    private static RecyclerView list(DialogFragment d) {
        // The sheet first shows a loading view; the list id appears only once its data has loaded.
        Room.until(() -> d.getDialog().findViewById(R.id.rv) != null);
        return d.getDialog().findViewById(R.id.rv);
    }

    private DialogFragment dialog(String tag) {
        Room.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment is added before its dialog is created and shown, so both are awaited.
        Room.until(() -> d.getDialog() != null && d.getDialog().isShowing());
        return d;
    }

    private PlayBackPlayerView player() {
        return activity.findViewById(R.id.playback_player_view);
    }

    private String viewer(String mobile) {
        // Parses the stub server's login JSON for the user id the server keys rooms by.
        return new Gson().fromJson(room.server.loginFor(mobile), LoginResp.class).user.id;
    }

    @Test
    public void recordingPlaysFromTheEndViewWithTheTrainerAndRewardRank() {
        openFromEndView("86-13900000161", 600);
        assertEquals("王老师", text(R.id.playback_name));
        // The viewer count and the reward list load after opening, so both are polled. The single
        // reward row is the one set by prepare.
        Room.until(() -> "128".equals(text(R.id.playback_num)));
        Room.until(() -> ((RecyclerView) activity.findViewById(R.id.playback_reward_rv)).getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.playback_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.playback_play).getVisibility());
        assertEquals(1, player().getPlayState());
        // Row 0 of the rate sheet is 2x.
        pickRate(0);
        assertEquals("2倍速", text(R.id.v_rate));
        // 10 s of clock at 2x gives 20 s of position, within 1 s.
        idle(10);
        assertEquals(20, position(), 1);
        // While the activity is paused, 10 more seconds of clock must leave the position at 20.
        controller.pause();
        idle(10);
        assertEquals(20, position(), 1);
        // After resuming, 5 s at 2x moves it to 30.
        controller.resume();
        idle(5);
        assertEquals(30, position(), 1);
        activity.findViewById(R.id.playback_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackKeepsBetweenItsStartAndEnd() {
        // The playback window runs from 120 s to 300 s.
        open("86-13900000163", 0, 120, 300);
        activity.findViewById(R.id.playback_play).performClick();
        idle(2);
        // After 2 s of clock the position must lie in [120, 125), so playback starts at the
        // window's start rather than at 0.
        assertTrue(String.valueOf(position()), position() >= 120 && position() < 125);
        // At 172 s of clock the position is about 292, still inside the window. After 20 more
        // seconds it would be about 312, past the 300 s end, so the player state must change and
        // the play button's label must return to its play text.
        idle(170);
        assertEquals(1, player().getPlayState());
        idle(20);
        assertEquals(2, player().getPlayState());
        assertEquals("播放", text(R.id.cz_player_play));
    }

    @Test
    public void speedPickedBeforePlayingIsAppliedAndOfferedAgain() {
        open("86-13900000164", 0, 0, 0);
        // Row 4 is 0.5x, picked before playback starts. 10 s of clock must then give about 5 s of
        // position.
        pickRate(4);
        activity.findViewById(R.id.playback_play).performClick();
        idle(10);
        assertEquals(5, position(), 1);
        activity.findViewById(R.id.v_rate).performClick();
        DialogFragment again = dialog("rateDialog");
        RecyclerView rows = list(again);
        // Reopening the sheet must mark the row in effect (row 4) with the accent color, while
        // other rows, such as row 3, keep the plain color.
        assertEquals(activity.getColor(R.color.c_40a9ff), ((TextView) row(rows, 4).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.c_333333), ((TextView) row(rows, 3).findViewById(R.id.tv_name)).getCurrentTextColor());
        // Cancelling the sheet must keep the speed that was already chosen.
        again.getDialog().findViewById(R.id.tv_cancel).performClick();
        Room.until(() -> !again.isAdded());
        assertEquals("0.5倍速", text(R.id.v_rate));
    }

    @Test
    public void adminMutesARewardingViewerAndTheActionsOpenTheirSheets() {
        // The admin account is topped up with exactly the amount the later reward costs; the final
        // check expects 600 on this user's reward entry.
        AppHarness.server().topUp("86-13800000002", 600);
        open("86-13800000002", 600, 0, 0);
        String viewer = viewer("86-13900000160");
        // Waits until the screen knows the user is an admin before opening a viewer's card, then
        // waits for the card's action button to become visible.
        Room.until(this::knowsItsAdmin);
        click(activity.findViewById(R.id.playback_reward_rv), 0);
        DialogFragment card = dialog("liveUserDialog");
        Room.until(() -> card.getView().findViewById(R.id.tv_btn).getVisibility() == View.VISIBLE);
        card.getView().findViewById(R.id.tv_btn).performClick();
        // The card's button must mute the rewarding viewer on the server.
        Room.until(() -> room.server.live.room("101").muted.contains(viewer));
        card.dismiss();
        Room.until(() -> !card.isAdded());

        // The trainer card must carry the trainer's name and viewer count.
        activity.findViewById(R.id.rl_trainer).performClick();
        DialogFragment trainer = dialog("liveUserDialog");
        assertEquals("王老师", ((TextView) trainer.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("128", ((TextView) trainer.getView().findViewById(R.id.tv_people_num)).getText().toString());
        activity.findViewById(R.id.playback_rank).performClick();
        dialog("liveRankDialog");
        activity.findViewById(R.id.playback_goods).performClick();
        DialogFragment products = dialog("liveProductDialog");
        RecyclerView goods = list(products);
        // The stub room offers two products.
        Room.until(() -> goods.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.playback_reward).performClick();
        DialogFragment reward = dialog("liveRewardDialog");
        // Row 1 of the reward sheet followed by buy must show the success toast and record 600 for
        // this user.
        click(list(reward), 1);
        reward.getDialog().findViewById(R.id.tv_buy).performClick();
        Room.until(() -> activity.getString(R.string.reward_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600, (int) room.server.live.room("101").rewards.get(room.me));
        activity.findViewById(R.id.playback_share).performClick();
        dialog("shareDialog");
    }

    @Test
    public void aVisitWithoutPlaybackOrTrainerKeepsTheScreen() {
        // The visit loses its playback and trainer before the screen sees it. Tapping play and
        // reward must then leave the play button visible and open no reward sheet.
        visit = resp -> { resp.playback = null; resp.live.trainer = null; };
        open("86-13900000166", 0, 0, 0);
        activity.findViewById(R.id.playback_play).performClick();
        activity.findViewById(R.id.playback_reward).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_play).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("liveRewardDialog") == null);
    }

    @Test
    public void fullScreenTurnsTheScreenWithoutRestartingTheRecording() {
        open("86-13900000165", 0, 0, 0);
        activity.findViewById(R.id.playback_play).performClick();
        activity.findViewById(R.id.cz_player_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration must reach the same activity instance, not a recreated one,
        // and the player's state must not change.
        controller.configurationChange(land);
        assertTrue(controller.get() == activity && player().getPlayState() == 1);
        // The player's back button returns to portrait without changing the player's state.
        activity.findViewById(R.id.cz_player_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, player().getPlayState());
    }
}
