/*
 * Robolectric tests drive ScreeningActivity with a device list set through the
 * "wakkaa.lelink.devices" system property and check the EventBus Message posts it makes. The test
 * registers itself as a subscriber when it opens the screen, so events holds those posts in order
 * once the looper has run, and tearDown clears the property and unregisters. One test casts to the
 * listed device and then stops through the app's LelinkHelper, one destroys the screen right after
 * the click, and one runs with no device set.
 */
package com.cz.wakkaa.ui.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.lePlay.LelinkHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J30: casting lists the devices on the network, connects, plays the URL, tells the room, stops. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningTest {
    /**
     * Holds copies made with Message.obtain, so a later reuse of the posted Message cannot change
     * what an assertion reads.
     */
    private final List<Message> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Message msg) {
        events.add(Message.obtain(msg));
    }

    @After
    public void tearDown() {
        System.clearProperty("wakkaa.lelink.devices");
        // EventBus.getDefault() is shared by the whole process, so a subscriber left registered
        // would collect the next test's posts.
        EventBus.getDefault().unregister(this);
    }

    private ActivityController<ScreeningActivity> open() {
        // Registering before setup() catches any post made while the activity is being created.
        EventBus.getDefault().register(this);
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/live.m3u8");
        return Robolectric.buildActivity(ScreeningActivity.class, intent).setup();
    }

    @Test
    public void castsToTheChosenDeviceAndStops() {
        // Set before the activity opens so that its device search finds exactly this one name.
        System.setProperty("wakkaa.lelink.devices", "客厅电视");
        ScreeningActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.device_rv);
        // The search fills the list asynchronously, so the click can only happen after a row
        // exists.
        AppHarness.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The activity finishing is the sign that the cast has started, so the first event can be
        // checked after this.
        AppHarness.idleUntil(activity::isFinishing);
        assertEquals(R.id.event_screen_start, events.get(0).what);
        assertEquals("客厅电视", events.get(0).obj);
        LelinkHelper helper = AppDroid.getContext().getLelinkHelper();
        assertTrue(helper.isPlaying);
        // Stopping through the app's LelinkHelper has to produce a second event, the stop, and
        // clear isPlaying.
        helper.stopPlay();
        AppHarness.idleUntil(() -> events.size() == 2);
        assertEquals(R.id.event_screen_stop, events.get(1).what);
        assertFalse(helper.isPlaying);
    }

    @Test
    public void closedBeforeTheDeviceAnswersCastsNothing() {
        System.setProperty("wakkaa.lelink.devices", "客厅电视");
        ActivityController<ScreeningActivity> screen = open();
        RecyclerView list = screen.get().findViewById(R.id.device_rv);
        AppHarness.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The screen is torn down before the looper delivers the device's answer, so no start
        // event and no playback may follow.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
        assertFalse(AppDroid.getContext().getLelinkHelper().isPlaying);
    }

    @Test
    public void withNoDeviceTheListStaysEmptyAndSearchEnds() {
        // With no property set the search finds nothing, and the loading view turning GONE marks
        // that the search has ended.
        ScreeningActivity activity = open().get();
        AppHarness.idleUntil(() -> activity.findViewById(R.id.v_loading).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.device_rv)).getChildCount());
    }
}
