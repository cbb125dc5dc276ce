/*
 * Covers SMS login from the login screen through the code screen to the profile step, plus the
 * area picker, the hotline and the code screen's rules. Each test starts signed out. codeScreen
 * agrees and asks for a code, returning the opened code screen. Codes are read from the stub
 * server by "86-" plus the digits, and time passes only when a test idles the main looper.
 */
package com.cz.wakkaa.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.adapter.CountryOrAreaAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.auth.AuthSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J03 SMS login, J04 area picker, J10 hotline, and the code screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
    }

    /**
     * Builds the login screen, ticks the agreement and requests a code, so each caller starts on a
     * code screen whose code the server already holds.
     */
    private SignCodeActivity codeScreen(String digits) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthSteps.agree(login);
        return AuthSteps.sendCode(login, digits);
    }

    @Test
    public void smsLoginOfANewUserAsksToLinkWeChatThenForAProfile() {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        quick.findViewById(R.id.ll_mobile).performClick();
        LoginActivity login = (LoginActivity) AppHarness.startNext();
        assertEquals(View.GONE, login.findViewById(R.id.wx_login_fl).getVisibility()); // WeChat is absent
        AuthSteps.agree(login);
        String digits = AuthSteps.freshDigits();
        SignCodeActivity code = AuthSteps.sendCode(login, digits);
        assertEquals("验证码已发送至" + digits, text(code, R.id.phone_num_tv));
        // Advancing 1.2 s of looper time moves the resend countdown on; the exact label pins where
        // it starts and how the seconds are shown.
        AuthSteps.idleFor(1200);
        assertEquals("58秒后重新发送", text(code, R.id.account_verify_btn));

        // A correct code logs in a new user, who is then offered a WeChat link; closing that
        // dialog must lead to the profile step.
        AuthSteps.enterCode(code, server.codeFor("86-" + digits));
        AuthSteps.shownDialog(code, "linkWxDialog").findViewById(R.id.close_iv).performClick();
        assertTrue(AppHarness.startNext() instanceof FillAvatarNickActivity);
        // The stored mobile carries the area-code prefix, not only the typed digits.
        assertEquals("86-" + digits, AccountManager.getInstance().getUser().mobile);
    }

    @Test
    public void areaPickerScrollsByLetterAndHandsThePickBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.choose_area_ll).performClick();
        Activity picker = AppHarness.startNext();
        RecyclerView rv = picker.findViewById(R.id.rv);
        CountryOrAreaAdapter adapter = (CountryOrAreaAdapter) rv.getAdapter();
        // Collects the adapter positions of the letter title rows, in order, to know where each
        // letter's section begins.
        java.util.List<Integer> titles = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).mIsTitle) titles.add(i);
        }
        View bar = picker.findViewById(R.id.zSideBar);
        long now = SystemClock.uptimeMillis();
        // The side bar is split evenly among the letters, so 1.5 slots down lands in the middle of
        // the second one; for example, with 20 titles on a 400 px bar each slot is 20 px and the
        // touch falls at y = 30.
        float secondLetter = bar.getHeight() * 1.5f / titles.size();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, secondLetter, 0));
        AuthSteps.idleFor(100);
        int title = titles.get(1);
        // The touch must scroll the list so that the second title row is the first one visible.
        assertEquals(title, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // The row just below a title is the first country in that letter's section.
        CountryData pick = adapter.getItem(title + 1);
        rv.findViewHolderForAdapterPosition(title + 1).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is passed back by hand, since the test must deliver it to the login
        // screen itself.
        Shadows.shadowOf(login).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        assertEquals(pick.mCountryInfo.value, text(login, R.id.choose_area_tv));
    }

    @Test
    public void hotlineShowsTheServersNumberAndDialsOnceCallingIsAllowed() {
        // Opened directly with its extras, because the hotline needs no login flow first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignCodeActivity.class)
                .putExtra("areaCode", "86").putExtra("mobile", AuthSteps.freshDigits());
        SignCodeActivity code = Robolectric.buildActivity(SignCodeActivity.class, intent).setup().get();
        View num = code.findViewById(R.id.num_tv);
        // The number is filled in from the server after the screen opens, so the test waits for
        // it.
        AppHarness.idleUntil(() -> "400-800-1234".equals(text(num, R.id.num_tv)));
        num.performClick();
        // Without CALL_PHONE the tap only shows a toast and starts nothing.
        assertEquals("请先授予相应权限", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(code).getNextStartedActivity());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        num.performClick();
        Intent call = Shadows.shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once allowed, the tap dials straight away with a tel: URI built from the shown number.
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void wrongCodeIsRefusedAndNothingIsSaved() {
        SignCodeActivity code = codeScreen(AuthSteps.freshDigits());
        AuthSteps.enterCode(code, "000000");
        // The toast comes after the server's reply, so the test waits for it before checking that
        // nothing was saved.
        AppHarness.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountManager.getInstance().getUser());
        assertFalse(code.isFinishing());
    }

    @Test
    public void resendWaitsForTheCountdownThenSendsANewCode() {
        String digits = AuthSteps.freshDigits();
        SignCodeActivity code = codeScreen(digits);
        View resend = code.findViewById(R.id.account_verify_btn);
        // Resend is disabled as soon as the first code goes out.
        assertFalse(resend.isEnabled());
        String first = server.codeFor("86-" + digits);
        // Sixty seconds of looper time runs the countdown to its end, which re-enables the button.
        AuthSteps.idleFor(60_000);
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", text(resend, R.id.account_verify_btn));
        resend.performClick();
        // Done once the server holds a code different from the first; the button is then disabled
        // again for a new countdown.
        AppHarness.idleUntil(() -> !first.equals(server.codeFor("86-" + digits)));
        assertFalse(resend.isEnabled());
    }
}
