/*
 * Runs one scenario through AuthLogic against the StubServer: password recovery, password sign-in,
 * upload token, url-in-app and WeChat sign-in, each step waiting for the previous answer. Unlike
 * LogicRequestsTest, answer removes the message it matches. Because of this, repeated calls with
 * the same what each read their own answer in order: auth_recoverpwd_code comes twice and
 * auth_signin three times. ok also asserts success and reports errmsg when it fails.
 */
package com.cz.wakkaa.ui.auth;

import android.os.Message;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.AliResource;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Wx;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.google.gson.Gson;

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

/** J12: the sign-in calls no screen makes reach the server and answer their host. */
@RunWith(RobolectricTestRunner.class)
public class AuthCallsTest {
    private final List<Message> answers = new ArrayList<>();
    private AuthLogic logic;

    /**
     * Casts obj to InfoResult, so a Throwable answer fails here with ClassCastException rather
     * than at an assertion.
     */
    private InfoResult<?> answer(int what) {
        AppHarness.idleUntil(() -> answers.stream().anyMatch(m -> m.what == what));
        for (Message m : answers) {
            if (m.what == what) {
                answers.remove(m);
                return (InfoResult<?>) m.obj;
            }
        }
        return null;
    }

    private InfoResult<?> ok(int what) {
        InfoResult<?> result = answer(what);
        assertTrue(result.getErrmsg(), result.isSuccess());
        return result;
    }

    @Test
    public void passwordRecoverySignInUploadTokenAndWeChatSignIn() {
        StubServer server = AppHarness.server();
        AccountManager.getInstance().saveLoginResp(null);
        // The cast picks IResponseHost as the lambda's target type for the constructor.
        logic = new AuthLogic((IResponseHost) msg -> answers.add(Message.obtain(msg)));
        String mobile = "86-" + AuthSteps.freshDigits();
        // Called for its effect on the server; the JSON it returns is not used.
        server.loginFor(mobile);

        logic.sendRecoverpwdCode(mobile, "1700000000000", "android", "device-1");
        ok(R.id.auth_send_recoverpwd_code);
        String code = server.codeFor(mobile);
        // A wrong code must fail with "1" before the issued code succeeds.
        logic.recoverpwdCode(mobile, "000000");
        assertEquals("1", answer(R.id.auth_recoverpwd_code).getErrcode());
        logic.recoverpwdCode(mobile, code);
        ok(R.id.auth_recoverpwd_code);
        logic.passwd(mobile, "new-secret", code);
        ok(R.id.auth_password);

        logic.signin(mobile, "wrong", "{}");
        assertEquals("1", answer(R.id.auth_signin).getErrcode());
        logic.signin(mobile, "new-secret", "{}");
        LoginResp login = (LoginResp) ok(R.id.auth_signin).getResult();
        assertEquals(mobile, login.user.mobile);
        // Saves the login as the app keeps it, before the upload token and url calls.
        AccountManager.getInstance().saveLoginResp(login);

        logic.uploadToken("img", "a.png", 3);
        AliResource ticket = (AliResource) ok(R.id.auth_upload_token).getResult();
        // The ticket URL must point at this server and keep the ".png" of the file name passed in.
        assertTrue(ticket.getUrl().startsWith(server.baseUrl()) && ticket.getUrl().endsWith(".png"));
        logic.urlInApp();
        ok(R.id.auth_url_in_app);

        // WeChat sign-in answers under auth_signin too, and the "wx-li" code is expected to sign
        // in as 86-13800000002.
        logic.signinWx(new Gson().toJson(new Wx("YOUR_WX_APP_ID", server.wxCodeFor("wx-li"))), "{}");
        LoginResp wx = (LoginResp) ok(R.id.auth_signin).getResult();
        assertNotNull(wx.session);
        assertEquals("86-13800000002", wx.user.mobile);
    }
}
