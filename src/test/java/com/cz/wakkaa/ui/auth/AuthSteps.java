package com.cz.wakkaa.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.WxHelper;
import com.cz.wakkaa.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Steps the account tests share: a person's taps and typing, and WeChat's answers. */
final class AuthSteps {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    private AuthSteps() {
    }

    /** A mobile number nobody has used yet (digits only; the app adds the area code). */
    static String freshDigits() {
        return String.format("139%08d", next.incrementAndGet());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void typeIn(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Ticks the agreement box and agrees in the dialog it opens. */
    static void agree(Activity a) {
        a.findViewById(R.id.agree_cb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    /**
     * WeChat's answer to the sign-in request, sent to the app's entry activity the way WeChat sends it
     * (the SDK's message channel, with WeChat's token). WeChat is absent here, so the test plays it.
     */
    static void weChatAnswersSignIn(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + WxHelper.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 1; // a plain startActivity, which the wrapper below takes
        Intent[] sent = new Intent[1];
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.send(weChat, args);
        Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup();
    }

    /** Asks for a code on the login screen; answers the code screen it opens. */
    static SignCodeActivity sendCode(LoginActivity login, String digits) {
        type(login, R.id.account_et, digits);
        login.findViewById(R.id.account_login_btn).performClick();
        AppHarness.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (SignCodeActivity) AppHarness.startNext();
    }

    /** Types a code into the code boxes. */
    static void enterCode(SignCodeActivity a, String code) {
        View boxes = a.findViewById(R.id.verify_code_view);
        ((EditText) ((android.view.ViewGroup) boxes).getChildAt(1)).setText(code);
    }

    /** The class of the activity the app started last (taken off the list), or null. */
    static Class<?> nextStarted() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts an activity; its class. */
    static Class<?> awaitStarted() {
        AppHarness.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** Waits for the dialog fragment of that tag to show; its dialog. */
    static Dialog shownDialog(androidx.fragment.app.FragmentActivity a, String tag) {
        AppHarness.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void idleFor(long millis) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
