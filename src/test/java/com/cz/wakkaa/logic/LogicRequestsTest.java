/*
 * Drives AuthLogic, LiveLogic and MyLogic against the StubServer that AppHarness starts, and
 * checks what each one posts back to its host. The lambda host records every posted Message in
 * answers, and answer(what) idles the main looper until a message with that what has arrived.
 * setUp clears the saved login before every test, so a request goes out without a session unless
 * the test signs in first.
 */
package com.cz.wakkaa.logic;

import android.os.Message;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.my.bean.SplashList;
import com.cz.wakkaa.base.InfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.logic.IResponseHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Requests of the three logics reach the stand-in server; answers and failures come back to the host. */
@RunWith(RobolectricTestRunner.class)
public class LogicRequestsTest {
    private final List<Message> answers = new ArrayList<>();
    /**
     * Message.obtain(msg) records a copy, so a later reuse of the posted message cannot change
     * what was recorded.
     */
    private final IResponseHost host = msg -> answers.add(Message.obtain(msg));
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        // Every test starts signed out; the expired-session test depends on this.
        AccountManager.getInstance().saveLoginResp(null);
    }

    /**
     * Returns the obj of the first matching message; obj is an InfoResult or a Throwable.
     * idleUntil throws after ten seconds, so once it returns a match exists and the loop returns.
     */
    private Object answer(int what) {
        AppHarness.idleUntil(() -> answers.stream().anyMatch(m -> m.what == what));
        for (Message m : answers) if (m.what == what) return m.obj;
        return null;
    }

    @Test
    public void smsSigninThroughAuthLogic() {
        AuthLogic logic = new AuthLogic(host);
        logic.sendSigninCode("86-13911112222", "1700000000000", "android", "device-1");
        assertTrue(((InfoResult<?>) answer(R.id.send_signin_code)).isSuccess());

        // The code is read from the server after the send step, so it is the one just issued for
        // this mobile.
        logic.mobileSignin("86-13911112222", server.codeFor("86-13911112222"), "{}", null);
        InfoResult<?> result = (InfoResult<?>) answer(R.id.auth_mobile_signin);
        assertTrue(result.isSuccess());
        LoginResp resp = (LoginResp) result.getResult();
        assertNotNull(resp.session.id);
        assertEquals("86-13911112222", resp.user.mobile);
    }

    @Test
    public void wrongCodeIsRefused() {
        // The code "000000" was never issued, so errcode "1" is expected.
        new AuthLogic(host).mobileSignin("86-13933334444", "000000", "{}", null);
        assertEquals("1", ((InfoResult<?>) answer(R.id.auth_mobile_signin)).getErrcode());
    }

    @Test
    public void liveLogicWithoutSessionGetsExpiredSession() {
        // Without a saved login, errcode "5" is expected.
        new LiveLogic(host).liveIsAdmin("101", null);
        assertEquals("5", ((InfoResult<?>) answer(R.id.live_is_admin)).getErrcode());
    }

    @Test
    public void savedSessionGoesWithLiveLogicRequests() {
        AppHarness.signIn("86-13800000002");
        new LiveLogic(host).liveIsAdmin("101", null);
        // With the login saved by signIn, the result is "1" rather than an errcode.
        assertEquals("1", ((InfoResult<?>) answer(R.id.live_is_admin)).getResult());
    }

    @Test
    public void myLogicSplashItems() {
        new MyLogic(host).splashList();
        SplashList list = (SplashList) ((InfoResult<?>) answer(R.id.my_splash_list)).getResult();
        assertEquals(1, list.items.size());
    }

    @Test
    public void unreachableServerIsAFailure() {
        // Port 1 on loopback refuses the connection; the next test's AppHarness.server() sets the
        // property back to the server.
        System.setProperty("wakkaa.api.url", "http://127.0.0.1:1/");
        new MyLogic(host).splashList();
        // A failed request comes back as a Throwable in obj instead of an InfoResult.
        assertTrue(answer(R.id.my_splash_list) instanceof Throwable);
    }
}
