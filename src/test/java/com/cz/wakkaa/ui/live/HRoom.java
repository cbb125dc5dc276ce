/*
 * Drives the landscape live room against the stub server for Robolectric tests. The constructor
 * clears room 102's server state and signs one user in. open() launches HLiveActivity through its
 * start method and waits until the server lists that user as joined. close() tears the activity
 * down and clears the room again. The until helpers pump the main looper until a condition holds,
 * and the other helpers read views, adapter data, dialogs and toasts that the activity has built.
 * Any helper that touches activity needs open() first, since activity and controller stay null
 * until then.
 */
package com.cz.wakkaa.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.ui.live.fragment.LiveTeacherFragment;
import com.cz.wakkaa.ui.live.view.HLiveDelegate;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.activity.presenter.ActivityPresenter;
import stubserver.StubServer;

/** The landscape room 102 opened by a signed-in user through HLiveActivity.start, as these tests drive it. */
final class HRoom {
    static final String ID = "102";
    final StubServer server = AppHarness.server();
    final String me;
    ActivityController<HLiveActivity> controller;
    HLiveActivity activity;

    HRoom(String mobile) {
        // Resetting before sign-in gives every test the room's seed state, whatever an earlier
        // test left on the server.
        server.live.reset(ID);
        me = AppHarness.signIn(mobile).user.id;
    }

    /** As Room.until, with more time for a busy machine. */
    static void until(java.util.function.BooleanSupplier condition) {
        // Each pass advances the looper by 100 ms of scheduled time.
        until(condition, 100);
    }

    /** As until, but runs only what is due now, so no timed task (the ping loop's rank refresh) comes between. */
    static void untilNow(java.util.function.BooleanSupplier condition) {
        until(condition, 0);
    }

    private static void until(java.util.function.BooleanSupplier condition, long stepMillis) {
        // Each pass idles the looper by stepMillis and sleeps 10 ms of real time. The 30-second
        // wall deadline therefore allows about 3000 passes at most; with a 100 ms step that covers
        // up to roughly 300 s of scheduled looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            try {
                // The real sleep gives threads outside the looper time to deliver their results
                // before the condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers and lambdas need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The room's seed entry as the server keeps it now, to change before opening. */
    JsonObject live() {
        return server.live.room(ID).live;
    }

    HRoom open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // start needs a host activity to start from; Robolectric records the intent instead of
        // launching it, and the next line takes it back out.
        HLiveActivity.start(host, ID, "0");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // setup() carries the activity through create, start and resume with the exact intent the
        // app built.
        controller = Robolectric.buildActivity(HLiveActivity.class, intent).setup();
        activity = controller.get();
        // Tab type 1 (discussion) must have its view as well, so rows(1, ...) works as soon as
        // open returns.
        HRoom.until(() -> server.live.joinedUsers(ID).contains(me) && tab(1) != null);
        return this;
    }

    void close() {
        // controller is null when open never ran. The calls follow lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        server.live.reset(ID);
    }

    HLiveDelegate delegate() {
        try {
            // viewDelegate is declared on ActivityPresenter, and getDeclaredField does not search
            // superclasses, so the lookup goes through that class rather than the activity's own.
            java.lang.reflect.Field f = ActivityPresenter.class.getDeclaredField("viewDelegate");
            f.setAccessible(true);
            return (HLiveDelegate) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        view(id).performClick();
        HRoom.until(() -> true);
    }

    /** The attached message tab of a type (0 teacher, 1 discussion) with its view, or null. */
    LiveTeacherFragment tab(int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is added and already has its view counts; the first match wins.
            if (f instanceof LiveTeacherFragment && ((LiveTeacherFragment) f).type == type
                    && f.isAdded() && f.getView() != null) return (LiveTeacherFragment) f;
        }
        return null;
    }

    /** The texts of a message tab's rows (teacher list, or barrage with barrage true). */
    List<String> rows(int type, boolean barrage) {
        // The tab must be attached: tab returns null otherwise, and this line then throws.
        RecyclerView rv = tab(type).getView().findViewById(barrage ? R.id.f_live_barrage_rv : R.id.f_live_rv);
        return texts(rv);
    }

    static int size(RecyclerView rv) {
        // Counts adapter data, not laid-out rows.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Iterates a copy, so a change to the adapter's list during the loop cannot break the
        // iteration.
        for (Object o : new ArrayList<>(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())) {
            VLiveMsg m = (VLiveMsg) o;
            // A row with no payload text gives its type instead, e.g. a message whose payload is
            // null appears as its type string.
            out.add(m.payload == null || m.payload.text == null ? m.type : m.payload.text);
        }
        return out;
    }

    /** The added fragments of a class, also inside other fragments. */
    <F> List<F> dialogs(Class<F> type) {
        List<F> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    /** The shown dialog fragment of a class, once it is there. */
    <D extends DialogFragment> D dialog(Class<D> type) {
        List<D> found = new ArrayList<>();
        HRoom.until(() -> {
            found.clear();
            collect(activity.getSupportFragmentManager().getFragments(), type, found);
            // found is cleared on each pass so matches don't pile up. A non-null getDialog means
            // the dialog has been created, not just the fragment added.
            return !found.isEmpty() && found.get(0).getDialog() != null;
        });
        return found.get(0);
    }

    private static <D> void collect(List<Fragment> fragments, Class<D> type, List<D> out) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) out.add(type.cast(f));
            // Descends only into added fragments.
            if (f.isAdded()) collect(f.getChildFragmentManager().getFragments(), type, out);
        }
    }

    /** Calls the server as another signed-in user would; answers the envelope. */
    JsonObject call(String mobile, String path, String... kv) {
        try {
            // Logs the other user in and reads session.id from the login JSON.
            String session = new com.google.gson.JsonParser().parse(server.loginFor(mobile))
                    .getAsJsonObject().getAsJsonObject("session").get("id").getAsString();
            StringBuilder body = new StringBuilder("session=" + session);
            // kv alternates key and value, so an odd count throws. Only values are URL-encoded:
            // call(m, p, "a", "b c") posts "session=S&a=b+c".
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url(path)).openConnection();
            // setDoOutput makes the request a POST once the body is written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // getInputStream throws an IOException on an error status, and that ends up wrapped
            // below.
            return new com.google.gson.JsonParser().parse(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a list row (childId 0) or a child view of it, once the list has laid its rows out. */
    static void clickRow(RecyclerView rv, int position, int childId) {
        // A fixed 1080×4000 measure and layout make the list create view holders. Without it,
        // findViewHolderForAdapterPosition returns null; the position must also fall inside the
        // rows laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        HRoom.until(() -> true);
    }

    /** The latest toast's text, also of a toast drawn in its own view. */
    static String latestToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast is null for a toast with a custom view, so the first visible text
        // inside that view is used instead.
        if (text == null && t.getView() != null) {
            List<String> texts = new ArrayList<>();
            com.cz.wakkaa.AppHarness.visibleTexts(t.getView(), texts);
            text = texts.isEmpty() ? null : texts.get(0);
        }
        return text;
    }

    static <V extends View> V in(DialogFragment d, int id) {
        Dialog dialog = d.getDialog();
        // Needs the dialog to exist already; dialog(type) waits for that.
        return dialog.findViewById(id);
    }
}
