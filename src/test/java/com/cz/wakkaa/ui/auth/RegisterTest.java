/*
 * Exercises the registration screen reached from quick login against the stub server. The tests
 * cover requesting a sign-up code and waiting for the countdown, signing up with it, leaving
 * mid-countdown, an empty number, and the phone field's clear icon. Each test waits on the looper
 * until a server or label condition holds before asserting.
 */
package com.cz.wakkaa.ui.auth;

import android.view.View;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.logic.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.auth.AuthSteps.text;
import static com.cz.wakkaa.ui.auth.AuthSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J09: registering with a sign-up code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
        // start is handed a real quick-login activity; the register screen is then taken off the
        // started list, as the app would open it.
        RegisterActivity.start(Robolectric.buildActivity(QuickLoginActivity.class).setup().get());
        register = (RegisterActivity) AppHarness.startNext();
    }

    @Test
    public void signUpCodeThenSignUpClosesTheScreen() {
        String mobile = "86-" + AuthSteps.freshDigits();
        // The field takes only the national digits; substring(3) drops the three-character "86-"
        // prefix, for example "86-13900000042" becomes "13900000042".
        type(register, R.id.account_et, mobile.substring(3));
        register.findViewById(R.id.get_code_tv).performClick();
        // Waits first for the server to hold a code for the full number, then for the button to
        // show the countdown's opening "60s".
        AppHarness.idleUntil(() -> server.codeFor(mobile) != null);
        AppHarness.idleUntil(() -> "60s".equals(text(register, R.id.get_code_tv)));
        type(register, R.id.vertify_code_et, server.codeFor(mobile));
        type(register, R.id.psw_et, "secret1");
        register.findViewById(R.id.account_login_btn).performClick();
        AppHarness.idleUntil(register::isFinishing);
        // A null code afterwards shows the server used up the sign-up code when the account was
        // created.
        assertNull(server.codeFor(mobile));
    }

    @Test
    public void leavingDuringTheCodeCountdownEndsIt() {
        // Built directly rather than through start, because this test needs the controller to
        // drive pause, stop and destroy itself.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(screen.get(), R.id.account_et, AuthSteps.freshDigits());
        screen.get().findViewById(R.id.get_code_tv).performClick();
        AppHarness.idleUntil(() -> "60s".equals(text(screen.get(), R.id.get_code_tv)));
        // After destroy, two seconds of main-looper time lets any countdown ticks still scheduled
        // come due; the test passes as long as none of them throws.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void emptyNumberGetsNoCode() {
        // No number was typed, so the tap must be refused with a toast.
        register.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneClearIconFollowsThePhoneFieldOnly() {
        View clear = register.findViewById(R.id.remove_account_iv);
        type(register, R.id.account_et, "13912345678");
        type(register, R.id.vertify_code_et, "1");
        // Typing into and then clearing the code field must leave the phone field's clear icon as
        // it was.
        type(register, R.id.vertify_code_et, "");
        assertEquals(View.VISIBLE, clear.getVisibility());
        type(register, R.id.account_et, "");
        assertTrue(clear.getVisibility() != View.VISIBLE);
    }
}
