package com.cz.wakkaa.ui.live;

import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.ui.live.view.LiveDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33: the portrait room opens from LiveActivity.start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private StubServer server;
    private LoginResp me;
    private ActivityController<LiveActivity> room;

    @Before
    public void setUp() {
        server = AppHarness.server();
        me = AppHarness.signIn("86-13900000101");
    }

    @After
    public void tearDown() {
        if (room != null) room.pause().stop().destroy();
    }

    static LiveDelegate delegate(LiveActivity a) {
        try {
            java.lang.reflect.Field f = library.common.framework.ui.activity.presenter.ActivityPresenter.class.getDeclaredField("viewDelegate");
            f.setAccessible(true);
            return (LiveDelegate) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void opensTheRoomAndPlays() {
        LiveActivity.start(Robolectric.setupActivity(android.app.Activity.class), "101", "0");
        LiveActivity a = (LiveActivity) AppHarness.startNext();
        AppHarness.idleUntil(() -> delegate(a).mLivePlayer != null && delegate(a).mLivePlayer.isPlaying());
        AppHarness.idleUntil(() -> server.live.joinedUsers("101").contains(me.user.id));
        assertEquals("王老师", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
    }
}
