package com.cz.wakkaa.ui.auth;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.logic.AccountManager;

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

/** J07: linking WeChat from the offer after an SMS login (WeChat's answer played as in WeChatLoginTest). */
@RunWith(RobolectricTestRunner.class)
public class LinkWeChatTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
        AuthSteps.freshEventBus();
    }

    /** Signs a new mobile in by SMS and takes the offer to link WeChat. */
    private SignCodeActivity takeLinkOfferAfterSmsLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthSteps.agree(login);
        String digits = AuthSteps.freshDigits();
        SignCodeActivity code = AuthSteps.sendCode(login, digits);
        AuthSteps.enterCode(code, server.codeFor("86-" + digits));
        AppHarness.idleUntil(() -> code.getSupportFragmentManager().findFragmentByTag("linkWxDialog") != null);
        Dialog offer = ((DialogFragment) code.getSupportFragmentManager().findFragmentByTag("linkWxDialog")).getDialog();
        offer.findViewById(R.id.blind_wx_btn).performClick();
        return code;
    }

    @Test
    public void linkingANewWeChatSignsInAgainAndGoesOn() {
        takeLinkOfferAfterSmsLogin();
        String smsSession = AccountManager.getInstance().getSession().id;
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor("wx-link-" + System.nanoTime()));
        assertEquals(FillAvatarNickActivity.class, AuthSteps.awaitStarted());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(smsSession, AccountManager.getInstance().getSession().id);
    }

    @Test
    public void weChatBoundToAnotherAccountAsksBeforeRebinding() {
        SignCodeActivity code = takeLinkOfferAfterSmsLogin();
        AuthSteps.weChatAnswersSignIn(server.wxCodeFor("wx-li"));
        AppHarness.idleUntil(() -> AuthSteps.latestDialog() != null && AuthSteps.latestDialog().findViewById(R.id.content) != null
                && text(AuthSteps.latestDialog().getWindow().getDecorView(), R.id.content).startsWith("该微信已被"));
        assertEquals("该微信已被<管理员小李 86-13800000002>绑定\n是否更换绑定",
                text(AuthSteps.latestDialog().getWindow().getDecorView(), R.id.content));
        AuthSteps.latestDialog().findViewById(R.id.submit).performClick();
        assertEquals(QuickLoginActivity.class, AuthSteps.nextStarted());
        assertEquals(true, code.isFinishing());
    }
}
