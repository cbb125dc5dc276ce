/*
 * Tests WebViewActivity: start() is called on a bare caller activity, open() builds a
 * WebViewActivity from the Intent that start recorded, and a Page wrapper reads its URL or drives
 * its bridge handlers. The cases cover the URL chosen for each page type, the about-us HTML
 * rewritten and loaded with a base URL, the message centre's getWxAppId and getAllMsgPool
 * handlers, a goPay call answered by a WeChat pay event on EventBus, and the file chooser with and
 * without permission.
 */
package com.cz.wakkaa.ui.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.utils.WxHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.home.HomeWebTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J28 WebViewActivity pages and their bridge handlers, J27 the message centre there. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {
    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
        // A plain activity serves only as the caller passed to start().
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the WebViewActivity the last start call asked for. */
    private static Activity open() {
        // nextStarted takes the last started Intent, so each start() is followed by exactly one
        // open().
        return Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void protocolPrivacyAndAnyUrl() {
        WebViewActivity.start(caller, "用户协议", WebViewActivity.TYPE_USER_PROTOCOL);
        // The agreement URL is PROTOCOL with MEDIA_ID replaced by 100505; the user protocol type
        // appends "1" and the privacy policy type appends "2".
        String protocol = Constants.PROTOCOL.replace("MEDIA_ID", "100505");
        assertEquals(protocol + "1", new Page(open()).url());
        WebViewActivity.start(caller, "隐私政策", WebViewActivity.TYPE_PRIVACY_POLICY);
        assertEquals(protocol + "2", new Page(open()).url());
        WebViewActivity.start(caller, server.url("files/terms.html"));
        assertEquals(server.url("files/terms.html"), new Page(open()).url());
    }

    @Test
    public void aboutUsHtmlIsRewrittenForTheApp() {
        WebViewActivity.start(caller, "关于我们", WebViewActivity.TYPE_ABOUT_US);
        Page page = new Page(open());
        // The HTML is loaded asynchronously, so the test waits for a loadDataWithBaseURL call.
        AppHarness.idleUntil(() -> page.shadow().getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = page.shadow().getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        // Image sources become absolute stub server URLs with full width and automatic height.
        assertTrue(loaded.data.contains("src=\"" + server.url("files/splash.png") + "\" width=\"100%\" height=\"auto\""));
        // Video tags are replaced by an onclick that calls playVedio with the video's absolute
        // URL, and the page's text is kept.
        assertTrue(loaded.data.contains("onclick=\"playVedio('" + server.url("files/intro.mp4") + "')\""));
        assertFalse(loaded.data.contains("<video"));
        assertTrue(loaded.data.contains("Every course has video lessons."));
    }

    @Test
    public void messageCentreWithTheHomePageHandlers() throws Exception {
        WebViewActivity.start(caller, "", WebViewActivity.TYPE_MESSAGE);
        Page page = new Page(open());
        // The message type loads msgs.html from the server; loaded() must follow before handlers
        // can be called.
        AppHarness.idleUntil(() -> server.url("files/msgs.html").equals(page.url()));
        page.loaded();
        // answer(call(...)) returns the app's reply string for that call.
        assertEquals(WxHelper.WX_APP_ID, new JSONObject(page.answer(page.call("getWxAppId", null))).getString("appId"));
        // Asking for the "order" pool returns an array whose first entry has that key.
        JSONObject pool = new JSONArray(page.answer(page.call("getAllMsgPool", new JSONArray().put("order")))).getJSONObject(0);
        assertEquals("order", pool.getString("key"));
    }

    @Test
    public void payResultAndPickedFileReachThePage() throws Exception {
        WebViewActivity.start(caller, server.url("files/terms.html"));
        Activity activity = open();
        Page page = new Page(activity);
        page.loaded();
        // goPay gets no reply until the pay result arrives, so the call's id is kept for later.
        String pay = page.call("goPay", new JSONObject().put("payInfo", new JSONObject().put("appid", WxHelper.WX_APP_ID)));
        Message paid = new Message();
        paid.what = R.id.event_wx_pay;
        paid.obj = 0;
        // The event_wx_pay Message with obj 0 is what releases the pending reply, with errCode 0.
        EventBus.getDefault().post(paid);
        assertEquals(0, new JSONObject(page.answer(pay)).getInt("errCode"));

        List<Uri[]> picked = new ArrayList<>();
        page.view.getWebChromeClient().onShowFileChooser(page.view, picked::add, null);
        // Without permission the callback is answered with null at once.
        assertNull(picked.get(0));
        UploadBridgeTest.grant(activity);
        page.view.getWebChromeClient().onShowFileChooser(page.view, picked::add, null);
        Uri image = Uri.parse("content://media/external/images/1");
        // The image result arrives with request code 0x9001, and its Uri must become the first
        // entry of the second answer.
        org.robolectric.Shadows.shadowOf(activity).callOnActivityResult(0x9001, Activity.RESULT_OK, new android.content.Intent().setData(image));
        assertEquals(image, picked.get(1)[0]);
    }
}
