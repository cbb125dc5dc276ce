package com.cz.wakkaa.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.utils.WxHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.common.util.APKUtils;
import stubserver.StubServer;

import static com.cz.wakkaa.ui.home.HomeWebTest.nextStarted;
import static com.cz.wakkaa.ui.home.HomeWebTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page's bridge handlers, reached as the page reaches them (J14-J16, J20-J23). */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /** WeChat's signing certificate, which the WeChat SDK checks before it hands WeChat a request. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private StubServer server;
    private HomeWebActivity home;
    private Page page;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
        // openHome opens the home activity against the stub server; setUp has already signed in so
        // that home opens with a saved login.
        home = HomeWebTest.openHome(server).get();
        page = new Page(home);
    }

    @Test
    public void appCallsWaitForThePageThenGetThePageAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        // Reporting the page as started puts the bridge in its loading state, so the app's call
        // below must wait rather than reach the page.
        page.view.getWebViewClient().onPageStarted(page.view, page.url(), null);
        page.view.callHandler("getImage", "onSave", answers::add);
        // Nothing for getImage has been evaluated yet, which shows the call was held back.
        assertFalse(page.shadow().getLastEvaluatedJavascript().contains("getImage"));
        // Once the page reports loaded, the held call is flushed into JavaScript.
        page.loaded();
        String js = page.shadow().getLastEvaluatedJavascript();
        // The call's JSON sits between the first '(' and the last ')' of the evaluated script,
        // which also carries the handler name and data.
        JSONObject call = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("getImage", call.getString("handlerName"));
        assertEquals("onSave", call.getString("data"));
        // Setting responseId to the call's callbackId routes "done" to the callback registered
        // above.
        JSONObject reply = new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "done");
        String queue = URLEncoder.encode(new JSONArray().put(reply).toString(), "UTF-8");
        page.view.getWebViewClient().shouldOverrideUrlLoading(page.view, "yy://return/_fetchQueue/" + queue);
        assertEquals(Collections.singletonList("done"), answers);
    }

    @Test
    public void loginClearsTheLoginAndOpensLogin() throws Exception {
        // The login handler must wipe the saved user, open the login screen and close home.
        page.call("login", null);
        assertNull(AccountManager.getInstance().getUser());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void appIdsAndVersionForThePage() throws Exception {
        // Handler answers are JSON strings that page.answer extracts from the page call.
        assertEquals(WxHelper.WX_APP_ID, new JSONObject(page.answer(page.call("getWxAppId", null))).getString("appId"));
        JSONObject app = new JSONObject(page.answer(page.call("getAppData", null)));
        // The page receives fixed app data: id "1013" and version "1.1.2".
        assertEquals("1013", app.getString("appId"));
        assertEquals("1.1.2", app.getString("appVersion"));
    }

    @Test
    public void shareGoesToWeChatChatOrTimeline() throws Exception {
        // WxHelper keeps a static instance; clearing it through reflection makes the next use
        // build it again, now that WeChat is installed.
        Field instance = WxHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // Installing WeChat's package with this certificate lets the SDK's check pass, so the
        // share is handed to WeChat.
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        Shadows.shadowOf(home.getPackageManager()).installPackage(weChat);

        JSONObject share = new JSONObject().put("title", "课程").put("desc", "好课").put("shareLink", server.url("files/home.html"));
        page.call("goShare", new JSONObject().put("type", "wx_msg").put("shareConfig", share));
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // "wx_msg" gives scene 0 (chat) and "wx_timeline" gives scene 1, read from the SDK's
        // request extras.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(server.url("files/home.html"), toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("课程", toWeChat.getStringExtra("_wxobject_title"));
        page.call("goShare", new JSONObject().put("type", "wx_timeline").put("shareConfig", share));
        assertEquals(1, nextStarted().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void goLiveOpensThePortraitRoom() throws Exception {
        // The page sends landscape as the string "1"; the liveId must reach LiveActivity
        // unchanged.
        page.call("goLive", new JSONObject().put("landscape", "1").put("liveId", "101").put("bundleId", ""));
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("liveId"));
    }

    @Test
    public void viewImgsShowsTheBrowserAtTheCurrentImage() throws Exception {
        JSONArray urls = new JSONArray().put(server.url("files/splash.png")).put(server.url("files/a.png")).put(server.url("files/b.png"));
        page.call("viewImgs", new JSONObject().put("urls", urls).put("current", server.url("files/a.png")));
        // "2/3" shows the browser opened at a.png, the second of three URLs, and not at the first.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2/3"));
    }

    @Test
    public void downLoadHandsTheUrlOn() throws Exception {
        // The download is handed to another app as an ACTION_VIEW of the URL.
        page.call("downLoad", new JSONObject().put("url", server.url("files/app.apk")));
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url("files/app.apk"), download.getDataString());
    }

    @Test
    public void appSettingsVersionCachePagesAndLogout() throws Exception {
        page.call("appSettings", null);
        Activity settings = AppHarness.startNext();
        assertTrue(settings instanceof SettingActivity);
        // The version row shows "v" followed by the version name.
        assertEquals("v" + APKUtils.getVerName(settings), ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.ll_clear).performClick();
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // After clearing the cache, its size reads "0.0B".
        assertEquals("0.0B", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
        settings.findViewById(R.id.ll_privacy_policy).performClick();
        Intent privacy = nextStarted();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy URL is PROTOCOL with MEDIA_ID replaced by "100505" and "2" appended.
        assertEquals(Constants.PROTOCOL.replace("MEDIA_ID", "100505") + "2", privacy.getStringExtra("url"));

        settings.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(settings.getString(R.string.logout_alert)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes off the main thread, so the test waits for the user to be cleared before
        // checking the quick-login start.
        AppHarness.idleUntil(() -> AccountManager.getInstance().getUser() == null);
        assertEquals(QuickLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
