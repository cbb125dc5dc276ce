/*
 * Robolectric tests that drive the portrait live room through Room against the stub server's room
 * "101". Each test signs in a distinct user, opens the room and waits for its socket to join. It
 * then changes the room on the server side (invites, dropped sockets, status frames, the end) or
 * through the device (orientation, connectivity), and polls with Room.until until the screen shows
 * the result. tearDown destroys the activity and resets the room, so no test sees another's state.
 * The private helpers read the server's reject count, find views inside tagged dialog fragments,
 * and read the delegate's held visit by reflection.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.ui.live.view.LiveDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J43–J46 and the room socket's rules: link-mic, full screen, end view, network change, reconnect, status frames. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {
    /**
     * Set first thing in every test; tearDown dereferences it, so a test that never assigns it
     * fails in tearDown as well.
     */
    private Room room;

    @After
    public void tearDown() {
        room.close();
    }

    /**
     * The server's link-mic reject count for this user in room 101. The tests compare it with the
     * strings "1" and "2".
     */
    private String rejected() {
        return room.server.live.room("101").rtcRejects.get(room.me);
    }

    /**
     * Returns null while the tagged fragment is not added or its view is not created yet, so it
     * can sit inside an until() condition without throwing.
     */
    private View dialogView(String tag, int id) {
        DialogFragment d = (DialogFragment) room.activity.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || d.getView() == null ? null : d.getView().findViewById(id);
    }

    /**
     * The delegate keeps its visit response private, and the test needs its playback fields
     * (generated, url). Any reflection failure is rethrown unchecked so the test fails at once.
     */
    private LiveVisitResp visit() {
        try {
            java.lang.reflect.Field f = LiveDelegate.class.getDeclaredField("liveResp");
            f.setAccessible(true);
            return (LiveVisitResp) f.get(room.delegate());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void linkMicRequestedAcceptedAndHungUp() {
        room = new Room("86-13900000143").open().joined();
        // The request button is used only after the plain stream plays, so the link starts from a
        // running player.
        Room.until(room::playing);
        room.view(R.id.iv_request_rtc).performClick();
        // The request opens a confirmation dialog; its submit button sends the request that the
        // next line waits for on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Room.until(() -> room.server.live.room("101").rtcRequests.contains(room.me));
        room.server.live.inviteRtc("101", room.me);
        Room.until(() -> room.shown(R.id.link_pop_ll));
        room.view(R.id.accept_link_btn).performClick();
        // The link counts as up once the RTC view reports connected and its timer has reached two
        // seconds of looper time.
        Room.until(() -> room.delegate().trtcLiveView.isConnected()
                && "00:02".equals(((TextView) room.view(R.id.count_live_time)).getText().toString()));
        // While linked, the plain player must have stopped and the invitation popup must be gone.
        assertFalse(room.playing() || room.shown(R.id.link_pop_ll));
        room.view(R.id.trtc_hang_up).performClick();
        // Hanging up releases the RTC view (null) and brings back plain playback, and the link
        // timer is hidden again.
        Room.until(() -> room.delegate().trtcLiveView == null && room.playing());
        assertFalse(room.shown(R.id.count_live_time));
    }

    @Test
    public void invitationRefusedOrLeftUnansweredIsRejected() {
        room = new Room("86-13900000144").open().joined();
        room.server.live.inviteRtc("101", room.me);
        Room.until(() -> room.shown(R.id.link_pop_ll));
        room.view(R.id.refuse_link_btn).performClick();
        // An explicit refusal is recorded on the server as this user's first reject.
        Room.until(() -> "1".equals(rejected()));
        // Runs the looper 21 s past now. Room.until advances the clock 100 ms a step, so this
        // takes about 210 steps. The next assertion then shows no further reject was recorded for
        // the refused invitation.
        long end = android.os.SystemClock.uptimeMillis() + 21_000;
        Room.until(() -> android.os.SystemClock.uptimeMillis() > end);
        assertEquals("1", rejected());
        room.server.live.inviteRtc("101", room.me);
        Room.until(() -> room.shown(R.id.link_pop_ll));
        // The second invitation is left unanswered: the popup must close by itself and the server
        // must count it as the second reject.
        Room.until(() -> "2".equals(rejected()) && !room.shown(R.id.link_pop_ll));
    }

    @Test
    public void fullScreenForALandscapeFlaggedLive() {
        room = new Room("86-13900000145").open().joined();
        room.view(R.id.full_screen_iv).performClick();
        // The full-screen tap only requests landscape. Robolectric does not rotate, so the next
        // lines hand the activity a landscape configuration to run its orientation handling.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.activity.getRequestedOrientation());
        Configuration land = new Configuration(room.activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        room.controller.configurationChange(land);
        assertFalse(room.shown(R.id.live_fun_rl) || room.shown(R.id.full_screen_iv));
        assertTrue(room.shown(R.id.iv_close));
        // Back in landscape returns the screen to portrait instead of leaving it.
        room.activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.activity.getRequestedOrientation());
    }

    @Test
    public void endViewRemindsThenBuysAndOpensThePlayback() {
        room = new Room("86-13900000146");
        // The balance is topped up before the room opens, so it is in place when the recording is
        // bought later.
        room.server.topUp("86-13900000146", 2000);
        room.open().joined();
        room.server.live.end("101");
        // The end view's playback button exists only after the end frame arrives, so the null
        // check has to come before the visibility check.
        Room.until(() -> room.view(R.id.tv_playback) != null && room.shown(R.id.tv_playback));
        assertTrue(((TextView) room.view(R.id.live_end_time)).getText().toString().startsWith("本次直播时长"));
        room.view(R.id.tv_playback).performClick();
        Room.until(() -> dialogView("playbackDialog", R.id.btn_playback) != null);
        // The recording is not ready yet, so this first confirm registers a reminder: the remind
        // dialog appears and the server lists this user.
        dialogView("playbackDialog", R.id.btn_playback).performClick();
        Room.until(() -> room.activity.getSupportFragmentManager().findFragmentByTag("remindDialog") != null);
        assertTrue(room.server.live.room("101").playbackReminded.contains(room.me));

        // After the server marks the recording ready, the activity is cycled through pause and
        // resume. The test waits until the delegate's held visit reports it generated before
        // tapping again.
        room.server.live.playbackReady("101");
        room.controller.pause().resume();
        Room.until(() -> visit().playback.generated);
        room.view(R.id.tv_playback).performClick();
        Room.until(() -> dialogView("playbackDialog", R.id.btn_playback) != null);
        dialogView("playbackDialog", R.id.btn_playback).performClick();
        // The second confirm buys the recording: the server records the purchase and the visit's
        // playback url becomes non-empty.
        Room.until(() -> room.server.live.room("101").playbackBought.contains(room.me)
                && !visit().playback.url.isEmpty());
        // With the recording bought, a third tap starts PlayBackActivity and finishes the room.
        room.view(R.id.tv_playback).performClick();
        Intent next = Shadows.shadowOf(room.activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(room.activity.isFinishing());
    }

    @Test
    public void networkLossStopsAndItsReturnReplays() {
        room = new Room("86-13900000147").open().joined();
        Room.until(room::playing);
        ConnectivityManager cm = (ConnectivityManager) room.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, followed by the connectivity broadcast, stands for losing the
        // network. The room must release its player and show the pause overlay.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        room.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Room.until(() -> room.delegate().mLivePlayer == null && room.shown(R.id.iv_pause));
        // A connected Wi-Fi network plus another broadcast stands for the network coming back, and
        // playback must restart.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        room.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Room.until(room::playing);
    }

    @Test
    public void socketDroppedIsReconnectedAndJoinedAgain() {
        room = new Room("86-13900000148").open().joined();
        // The server closes the room's sockets; the test first waits until the server no longer
        // counts this user as joined.
        room.server.live.dropSockets("101");
        Room.until(() -> !room.server.live.joinedUsers("101").contains(room.me));
        // Waits for the app to reconnect and join again. A message posted afterwards must reach
        // the chat as a "name: message" row.
        room.joined();
        room.server.live.post("101", "重连之后");
        Room.until(() -> room.chat().contains("王老师: 重连之后"));
    }

    @Test
    public void statusFramesChangeTheRoom() {
        room = new Room("86-13900000149").open().joined();
        // A topic frame must show the topic panel with its text, and a not-selling frame must hide
        // the goods button.
        room.server.live.talk("101", "今日话题");
        room.server.live.sell("101", false);
        Room.until(() -> room.shown(R.id.active_time_fl) && !room.shown(R.id.iv_goods)
                && "今日话题".equals(((TextView) room.view(R.id.active_content_tv)).getText().toString()));
        // Suspend shows the pause overlay and stops the player, and resume reverses both.
        room.server.live.suspend("101");
        Room.until(() -> room.shown(R.id.rl_pause) && !room.playing());
        room.server.live.resume("101");
        Room.until(() -> !room.shown(R.id.rl_pause) && room.playing());
        // The end frame replaces the live content with the end view.
        room.server.live.end("101");
        Room.until(() -> room.view(R.id.live_end_time) != null && !room.shown(R.id.live_content_rl));
    }
}
