package com.cz.wakkaa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.logic.AccountManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The tests' one shared helper: starts the stand-in server and points the app at it, idles the main looper
 * (where RxJava answers arrive) until a condition holds, and starts the activities the app asked for,
 * as Android would.
 */
public final class AppHarness {
    private static StubServer server;
    private static final Deque<Intent> started = new ArrayDeque<>();

    private AppHarness() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("wakkaa.api.url", server.baseUrl());
        started.clear();
        clearStaticsOfEarlierTests();
        return server;
    }

    /**
     * Robolectric runs every test in one process and keeps earlier tests' activities: a fresh EventBus keeps them
     * from answering this test's events, and ButterKnife's click debounce, whose re-enabling task the looper
     * reset dropped, is switched back on.
     */
    private static void clearStaticsOfEarlierTests() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a login of the given mobile, made by the stand-in server, as the app keeps it. */
    public static LoginResp signIn(String mobile) {
        LoginResp resp = new Gson().fromJson(server().loginFor(mobile), LoginResp.class);
        AccountManager.getInstance().saveLoginResp(resp);
        return resp;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the oldest activity the app asked for and that is not started yet, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        List<Intent> fresh = new ArrayList<>();
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            fresh.add(0, i);
        }
        started.addAll(fresh);
        Intent intent = started.poll();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees in a view tree. */
    public static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
        }
    }
}
