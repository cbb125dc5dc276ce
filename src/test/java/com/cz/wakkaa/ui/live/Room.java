/*
 * Test helper that opens LiveActivity for room 101 as a signed-in user. The constructor resets the
 * server's room and signs in; open starts the screen through LiveActivity.start from a bare host
 * activity; joined waits for the server to see the socket join; close destroys the screen and
 * resets the room again. until is the polling loop every test in this package uses. The remaining
 * accessors read views, the delegate (by reflection), playback state and chat rows.
 */
package com.cz.wakkaa.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.ui.live.adapter.ChatMsgAdapter;
import com.cz.wakkaa.ui.live.view.LiveDelegate;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import library.common.framework.ui.activity.presenter.ActivityPresenter;
import stubserver.StubServer;

/** A portrait room opened by a signed-in user through LiveActivity.start, as these tests drive it. */
final class Room {
    final StubServer server = AppHarness.server();
    final String me;
    ActivityController<LiveActivity> controller;
    LiveActivity activity;

    Room(String mobile) {
        // The room is reset before signing in, so no state left from an earlier test survives.
        server.live.reset("101");
        me = AppHarness.signIn(mobile).user.id;
    }

    /** Starts room 101 from another screen and waits until its socket joined. */
    Room open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LiveActivity.start(host, "101", "0");
        // LiveActivity.start only records the intent on the host. The intent is captured here so
        // the test's controller can build and set up the activity.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        activity = controller.get();
        return this;
    }

    Room joined() {
        until(() -> server.live.joinedUsers("101").contains(me));
        return this;
    }

    void close() {
        // controller is null when open never ran, or when a caller has taken the activity over and
        // nulled it.
        if (controller != null) controller.pause().stop().destroy();
        server.live.reset("101");
    }

    /** Lets the main looper and its clock run, 100 ms a step, until the condition holds. */
    static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, while the looper clock moves 100 ms a step. Simulated
        // time therefore runs far ahead: 21 s of looper time takes about 210 steps.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A short real sleep gives threads outside the main looper time to deliver their
                // work between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    LiveDelegate delegate() {
        try {
            java.lang.reflect.Field f = ActivityPresenter.class.getDeclaredField("viewDelegate");
            f.setAccessible(true);
            return (LiveDelegate) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    boolean shown(int id) {
        // Throws NullPointerException when the view is absent, so callers check view(id) != null
        // first when the view may not exist yet.
        return view(id).getVisibility() == View.VISIBLE;
    }

    boolean playing() {
        // False while no player exists, for example after a network loss or during a link.
        return delegate().mLivePlayer != null && delegate().mLivePlayer.isPlaying();
    }

    /** The chat rows as the adapter renders them: "name: message", or the message alone. */
    List<String> chat() {
        List<String> rows = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView rv = view(com.cz.wakkaa.R.id.chat_msg_rv);
        // Iterates over a copy, so changes to the adapter's list do not disturb the loop.
        for (LiveChatMsg m : new ArrayList<>(((ChatMsgAdapter) rv.getAdapter()).getData())) {
            // A null or empty name gives the message alone; otherwise the row is "name: message".
            rows.add(m.name == null || m.name.isEmpty() ? m.message : m.name + ": " + m.message);
        }
        return rows;
    }
}
