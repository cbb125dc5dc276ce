/*
 * Checks where the launcher sends the user. With no saved login, quick login opens and the splash
 * opens on top, showing its skip countdown. With a saved login, home opens under the splash, signs
 * in again for a new session and sets the home page URL from the server.
 */
package com.cz.wakkaa.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J01: the launcher routes by the saved login and shows the server's splash items. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
    }

    @Test
    public void withoutLoginOpensQuickLoginWithTheSplashOnTop() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Quick login is started first and the splash second, so the splash ends up on top.
        assertTrue(AppHarness.startNext() instanceof QuickLoginActivity);
        Activity splash = AppHarness.startNext();
        TextView skip = splash.findViewById(R.id.tv_skip);
        AppHarness.idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // The skip label must show the splash's opening count of 3.
        assertEquals("跳过 3", skip.getText().toString());
    }

    @Test
    public void withSavedLoginOpensHomeWhichSignsInAgainAndLoadsTheHomePage() {
        LoginResp saved = AppHarness.signIn("86-13800000001");
        // Cleared so the wait below only passes once home sets the URL again from the server.
        Constants.BASE_URL = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppHarness.startNext() instanceof HomeWebActivity);
        assertTrue(AppHarness.startNext() instanceof SplashActivity);
        AppHarness.idleUntil(() -> server.url("files/home.html").equals(Constants.BASE_URL));
        // A session id differing from the saved one shows home signed in again rather than reusing
        // it.
        assertNotEquals(saved.session.id, AccountManager.getInstance().getSession().id);
    }
}
