/*
 * Drives a course video from the page bridge into the full-screen NiceVideoPlayer under
 * Robolectric, then checks the player's controls and the watch reports that reach the stub server.
 * Each test signs in, opens the home page, wraps it in a Page and calls the page's fullScreen
 * handler through open. Time moves only when play idles the main looper, so every asserted
 * position and interval follows from those idled seconds. Watch reports are polled from
 * server.media by course id, and PageLog records the scripts the app sends to the page.
 */
package com.cz.wakkaa.ui.home;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.CustomController;
import com.google.gson.JsonObject;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.home.UploadBridgeTest.PageLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J25 a course video in the full-screen player, its controls and its watch reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadBridgeTest.PageLog.class)
public class CourseVideoTest {
    private StubServer server;
    private HomeWebActivity home;
    private Page page;

    @Before
    public void setUp() {
        // PageLog.scripts is static, so without this clear, scripts logged by an earlier test
        // would turn up in this test's PageLog.to lookups.
        PageLog.scripts.clear();
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
        home = HomeWebTest.openHome(server).get();
        page = new Page(home);
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper before the next test sets up.
        ShadowLooper.idleMainLooper();
    }

    /** The page opens a course video 30 s in; answers the player once it plays. */
    private NiceVideoPlayer open(String courseId) throws Exception {
        // The call starts playback at 30 s and rate 1 with visitToken "vt-" plus the course id;
        // the second test checks that token on a later report.
        page.call("fullScreen", new JSONObject().put("src", server.url("files/lesson.mp4")).put("title", "第一课")
                .put("currentTime", 30).put("rate", 1).put("playStatus", "playing")
                .put("courseId", courseId).put("visitToken", "vt-" + courseId));
        NiceVideoPlayer player = home.findViewById(R.id.nice_videoPlayer);
        // One idle lets the player start, so callers see it visible, playing and at 30 s.
        ShadowLooper.idleMainLooper();
        return player;
    }

    /** Lets the given seconds pass. */
    private static void play(int seconds) {
        // Robolectric's paused main looper moves its clock forward by this duration and runs each
        // task that falls due, so playback timers fire as if that many seconds had passed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<JsonObject> watchesOnceThere(String courseId, int count) {
        // Waits until the server holds at least count reports for this course and returns the
        // whole list, which may hold more than count, so callers index by position.
        AppHarness.idleUntil(() -> server.media.watches(courseId).size() >= count);
        return server.media.watches(courseId);
    }

    /**
     * The report's JSON goes into each failure message, so a mismatch shows the whole report.
     */
    private static void assertWatch(JsonObject w, int duration, int t1, int t2) {
        assertEquals(w.toString(), duration, w.get("duration").getAsInt());
        assertEquals(w.toString(), t1, w.get("t1").getAsInt());
        assertEquals(w.toString(), t2, w.get("t2").getAsInt());
    }

    @Test
    public void playsPausesSpeedsUpSkipsAndGoesBackToThePage() throws Exception {
        NiceVideoPlayer player = open("c-play");
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
        assertEquals(30, player.getCurrentPosition() / 1000);
        assertEquals("第一课", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());

        // Four seconds at rate 1 take the video from 30 to 34; pausing then brings a second
        // report, index 1, with duration 4 from 30 to 34.
        play(4);
        player.findViewById(R.id.play_tv).performClick();
        assertTrue(player.isPaused());
        assertWatch(watchesOnceThere("c-play", 2).get(1), 4, 30, 34);
        player.findViewById(R.id.play_tv).performClick();
        assertTrue(player.isPlaying());

        player.findViewById(R.id.speed_tv).performClick();
        UploadBridgeTest.dialog(home, "SpeedDialog").findViewById(R.id.speed_1_5).performClick();
        assertEquals("当前视频已切换为1.5倍速度播放", ShadowToast.getTextOfLatestToast());
        // At 1.5x, two seconds of clock move the video three seconds: 34 + 3 = 37.
        play(2);
        assertEquals(37, player.getCurrentPosition() / 1000);
        // Fast forward moves 15 s: 37 becomes 52.
        player.findViewById(R.id.fast_forward_tv).performClick();
        assertEquals(52, player.getCurrentPosition() / 1000);

        player.findViewById(R.id.back_tv).performClick();
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(player.isPlaying());
        // The back click sends exitFullScreen to the page; its data holds position 52, rate 1.5
        // and buyState 3.
        JSONObject back = new JSONObject(PageLog.to("exitFullScreen").get(0).getString("data"));
        assertEquals(52, back.getInt("currentTime"));
        assertEquals(1.5, back.getDouble("rate"), 0);
        assertEquals(3, back.getInt("buyState"));
    }

    @Test
    public void watchTimeIsReportedInTenSecondIntervalsOnceEvenAfterBufferingAndUpToWhereTheViewerLeft() throws Exception {
        NiceVideoPlayer player = open("c-watch");
        // The first report comes on start, with duration 0 and t1 = t2 = 30.
        assertWatch(watchesOnceThere("c-watch", 1).get(0), 0, 30, 30);
        // After 31 seconds the next three reports each carry duration 10, running 30 to 41, 41 to
        // 51 and 51 to 61.
        play(31);
        List<JsonObject> w = watchesOnceThere("c-watch", 4);
        assertWatch(w.get(1), 10, 30, 41);
        assertWatch(w.get(2), 10, 41, 51);
        assertWatch(w.get(3), 10, 51, 61);

        CustomController controller = (CustomController) player.getChildAt(0);
        // The state callback is not public, so reflection invokes it to push the controller
        // through buffering and back to playing without a real stream.
        Method state = CustomController.class.getDeclaredMethod("onPlayStateChanged", int.class);
        state.setAccessible(true);
        state.invoke(controller, NiceVideoPlayer.STATE_BUFFERING_PLAYING);
        state.invoke(controller, NiceVideoPlayer.STATE_PLAYING);
        play(31);
        w = watchesOnceThere("c-watch", 7);
        // The second counted just before buffering goes into the next interval.
        assertWatch(w.get(4), 11, 61, 72);
        assertWatch(w.get(5), 10, 72, 82);
        assertWatch(w.get(6), 10, 82, 92);
        assertEquals("vt-c-watch", w.get(6).get("visitToken").getAsString());

        // Five more seconds and then back give one last report, duration 5 from 92 to 97; a total
        // of exactly 8 shows leaving adds only that report.
        play(5);
        player.findViewById(R.id.back_tv).performClick();
        w = watchesOnceThere("c-watch", 8);
        assertEquals(8, w.size());
        assertWatch(w.get(7), 5, 92, 97);
    }
}
