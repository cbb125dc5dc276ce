/*
 * These tests build a CZSuperPlayerView inside a plain Activity and drive it through its own
 * buttons and controller. The first plays a JSON video model, toggles pause and play, and reads
 * the JSON state the back button hands to onStopFullScreenPlay. The second reaches the private
 * controller by reflection and checks that full screen can be entered again after leaving it.
 */
package com.cz.wakkaa.ui.widget.superPlayerView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VideoState;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J61: the full-screen player plays a page's model, pauses, resumes and hands its state back on back. */
@RunWith(RobolectricTestRunner.class)
public class SuperPlayerViewTest {

    @Test
    public void playsModelPausesAndReportsStateOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CZSuperPlayerView player = new CZSuperPlayerView(activity);
        List<String> stopped = new ArrayList<>();
        player.setPlayerViewCallback(new CZSuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStopFullScreenPlay(String video) {
                stopped.add(video);
            }

            @Override
            public void onStartFullScreenPlay() {
            }
        });
        root.addView(player);
        // The model gives a title, a source on an unreachable local port and a start time of 12.8
        // seconds; the 3 seconds of idling let playback start.
        player.playVideoModel("{\"title\":\"第一课\",\"src\":\"http://127.0.0.1:1/v.mp4\",\"currentTime\":12.8}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView title = player.findViewById(R.id.title_tv);
        TextView play = player.findViewById(R.id.play_tv);
        assertEquals("第一课", title.getText().toString());
        // The play button shows the action it would take, so a playing video shows "暂停".
        assertEquals("暂停", play.getText().toString());
        play.performClick();
        assertEquals("播放", play.getText().toString());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("暂停", play.getText().toString());

        player.findViewById(R.id.back_tv).performClick();
        // The state is read after a resume, so it reports playing, with a time no earlier than the
        // 12-second start.
        VideoState state = new Gson().fromJson(stopped.get(0), VideoState.class);
        assertEquals("playing", state.playStatus);
        assertTrue(state.currentTime >= 12);
    }

    @Test
    public void goesFullScreenAgainAfterLeavingIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CZSuperPlayerView player = new CZSuperPlayerView(activity);
        root.addView(player);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is private, so reflection is the only way to send it play-mode requests.
        Field field = CZSuperPlayerView.class.getDeclaredField("mVodController");
        field.setAccessible(true);
        TCVodControllerBase.VodController controller = (TCVodControllerBase.VodController) field.get(player);

        controller.onRequestPlayMode(1);
        controller.onRequestPlayMode(2);
        // After the two mode requests, the large controller must sit in the player again and the
        // activity must ask for landscape.
        assertEquals(player, player.findViewById(R.id.controller_large).getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
