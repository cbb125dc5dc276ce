/*
 * Walks the WeChat paths against the stub server, each starting signed out. quickLoginWithWeChat
 * agrees, taps the WeChat row and plays WeChat's answer with a one-time code that the server maps
 * to an openId. takeLinkOfferAfterSmsLogin signs a new number in by SMS and accepts the link
 * offer. The tests then follow the flow to home, to the phone-binding step, to the profile step,
 * or to the rebind question.
 */
package com.cz.wakkaa.ui.auth;

import android.app.Dialog;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.HomeWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.auth.AuthSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J05 WeChat login, J06 binding a phone after it, J07 linking WeChat after an SMS login. WeChat is
 * absent, so its row is hidden and the test taps it directly, then plays WeChat's answer to the
 * app's WXEntryActivity (AuthSteps).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
    }

    /**
     * wxCodeFor asks the server for a code tied to the given openId, so the app's exchange of that
     * code signs in as that WeChat account.
     */
    private QuickLoginActivity quickLoginWithWeChat(String openId) {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        AuthSteps.agree(quick);
        quick.findViewById(R.id.ll_wx).performClick();
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor(openId));
        return quick;
    }

    @Test
    public void weChatLoginOfAnAccountWithAPhoneGoesHome() {
        // "wx-li" is an openId the stub server already links to an account with a phone, so the
        // flow ends at home.
        QuickLoginActivity quick = quickLoginWithWeChat("wx-li");
        assertEquals(HomeWebActivity.class, AuthSteps.awaitStarted());
        assertTrue(quick.isFinishing());
        assertEquals("86-13800000002", AccountManager.getInstance().getUser().mobile);
    }

    @Test
    public void weChatLoginWithoutAccountOnTheLoginScreenTakesThePhoneStepAndLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthSteps.agree(login);
        login.findViewById(R.id.iv_weixin).performClick();
        // A nanoTime suffix gives an openId the server has never seen, so no account exists for
        // it.
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor("wx-new-" + System.nanoTime()));
        // The phone step replaces the login screen's content in place, so the title changes and no
        // new activity is started.
        AppHarness.idleUntil(() -> "绑定手机号".equals(text(login, R.id.title_name_tv)));
        assertNull(AuthSteps.nextStarted());

        String digits = AuthSteps.freshDigits();
        SignCodeActivity code = AuthSteps.sendCode(login, digits);
        assertEquals("验证码已发送至" + digits, text(code, R.id.phone_num_tv));
        AuthSteps.enterCode(code, server.codeFor("86-" + digits));
        // Linked by the sign-in, so no link offer: straight to the profile step of this new user.
        assertEquals(FillAvatarNickActivity.class, AuthSteps.awaitStarted());
    }

    @Test
    public void weChatAccountWithoutPhoneBindsOneThenGoesHome() {
        QuickLoginActivity quick = quickLoginWithWeChat("wx-old");
        // "wx-old" has an account without a phone, so the app asks for one in the bindPhone
        // dialog.
        Dialog bind = AuthSteps.shownDialog(quick, "bindPhone");
        String digits = AuthSteps.freshDigits();
        AuthSteps.typeIn(bind, R.id.phone_et, digits);
        bind.findViewById(R.id.verify_btn).performClick();
        AppHarness.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.codeFor("86-" + digits);
        // One second into the countdown a second tap is refused with a toast, and the server still
        // holds the first code.
        AuthSteps.idleFor(1000);
        bind.findViewById(R.id.verify_btn).performClick(); // during the countdown
        assertEquals("验证码发送中", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.codeFor("86-" + digits));

        AuthSteps.typeIn(bind, R.id.verify_code_et, sent);
        bind.findViewById(R.id.blind_wx_btn).performClick();
        assertEquals(HomeWebActivity.class, AuthSteps.awaitStarted());
        assertTrue(quick.isFinishing());
    }

    /** Signs a new mobile in by SMS and takes the offer to link WeChat. */
    private SignCodeActivity takeLinkOfferAfterSmsLogin() {
        // Builds the login screen, agrees and completes SMS login with a fresh number before
        // tapping the link button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthSteps.agree(login);
        String digits = AuthSteps.freshDigits();
        SignCodeActivity code = AuthSteps.sendCode(login, digits);
        AuthSteps.enterCode(code, server.codeFor("86-" + digits));
        AuthSteps.shownDialog(code, "linkWxDialog").findViewById(R.id.blind_wx_btn).performClick();
        return code;
    }

    @Test
    public void linkingANewWeChatSignsInAgainAndGoesOn() {
        takeLinkOfferAfterSmsLogin();
        // The SMS session is captured now so it can be compared after WeChat's answer.
        String smsSession = AccountManager.getInstance().getSession().id;
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor("wx-link-" + System.nanoTime()));
        assertEquals(FillAvatarNickActivity.class, AuthSteps.awaitStarted());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A different session id shows that linking signed the user in again.
        assertNotEquals(smsSession, AccountManager.getInstance().getSession().id);
    }

    @Test
    public void weChatBoundToAnotherAccountAsksBeforeRebinding() {
        SignCodeActivity code = takeLinkOfferAfterSmsLogin();
        // "wx-li" is already bound to another account, so the app must ask before moving the
        // binding.
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor("wx-li"));
        // Waits until the latest dialog is the one with a content view, since other dialogs came
        // earlier in this flow.
        AppHarness.idleUntil(() -> AuthSteps.latestDialog() != null && AuthSteps.latestDialog().findViewById(R.id.content) != null);
        assertEquals("该微信已被<管理员小李 86-13800000002>绑定\n是否更换绑定",
                AuthSteps.text(AuthSteps.latestDialog().getWindow().getDecorView(), R.id.content));
        // Confirming sends the user to quick login and closes the code screen.
        AuthSteps.latestDialog().findViewById(R.id.submit).performClick();
        assertEquals(QuickLoginActivity.class, AuthSteps.nextStarted());
        assertEquals(true, code.isFinishing());
    }
}
