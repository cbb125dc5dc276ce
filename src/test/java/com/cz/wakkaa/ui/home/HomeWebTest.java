/*
 * Opens HomeWebActivity under Robolectric against the stub server and checks signing in, slow
 * loading, the error view and its retry, the parameters added to the URL, routing to the message
 * centre, back handling, and the way back from a product page to a live room. Page, shared by the
 * other tests in this package, takes the activity's X5BridgeWebView by reflection and plays the
 * JavaScript side of the bridge. Its call method feeds a message through the web view client's URL
 * hook, and answer waits for the app's reply in the last evaluated script. openHome, nextStarted
 * and texts are static helpers that other test classes reuse, and each relies on
 * AppHarness.server() and signIn having run first.
 */
package com.cz.wakkaa.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13 home page, J27 message centre on home, J31 back and exit, J32 product page from a live room. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
    }

    /** Opens the home page as the launcher does with a saved login, and lets the page load. */
    static ActivityController<HomeWebActivity> openHome(StubServer server) {
        // setup() takes the activity through create, start and resume; the load is then awaited by
        // idling until the shadow web view's last loaded URL is the home page.
        ActivityController<HomeWebActivity> home = Robolectric.buildActivity(HomeWebActivity.class).setup();
        Page page = new Page(home.get());
        AppHarness.idleUntil(() -> server.url("files/home.html").equals(page.url()));
        // Only after this do callers send handler calls through Page.
        page.loaded();
        return home;
    }

    @Test
    public void signsInAgainAndLoadsTheHomePageUntilThePageSaysItLoaded() throws Exception {
        // The session id is read before the page opens; the assert after openHome shows that
        // opening home replaced it.
        String oldSession = AccountManager.getInstance().getSession().id;
        Page page = new Page(openHome(server).get());
        assertNotEquals(oldSession, AccountManager.getInstance().getSession().id);

        // Eight seconds without loadingSuccess bring one slow-network toast; once the page calls
        // loadingSuccess, eight more seconds bring none, so the count stays at 1.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("您的当前网络有点差哦，我们正在继续努力加载中...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        page.call("loadingSuccess", null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedHomeUrlShowsTheErrorViewWhoseRetryAsksAgain() {
        // The home page's bytes are kept while null is put in their place, so the finally block
        // can restore them even when an assert fails; the retry below then finds the page served
        // again.
        byte[] homePage = server.putFile("files/home.html", null);
        HomeWebActivity home;
        View content;
        try {
            home = Robolectric.buildActivity(HomeWebActivity.class).setup().get();
            content = home.findViewById(android.R.id.content);
            AppHarness.idleUntil(() -> texts(content).contains("点击重试"));
            assertTrue(texts(content).contains("首页暂未开放"));
        } finally {
            server.putFile("files/home.html", homePage);
        }
        ((View) Page.withText(content, "点击重试").getParent()).performClick();
        Page page = new Page(home);
        AppHarness.idleUntil(() -> server.url("files/home.html").equals(page.url()));
        assertFalse(texts(content).contains("点击重试"));
    }

    @Test
    public void appIdAndVersionGoBeforeTheHashRouteOnce() {
        String url = server.url("files/home.html?shop=1#/index");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWebActivity.class)
                .putExtra("title", "").putExtra("url", url);
        ActivityController<HomeWebActivity> home = Robolectric.buildActivity(HomeWebActivity.class, intent).setup();
        Page page = new Page(home.get());
        // appid and x-appversion are appended after the existing query and before #/index; a URL
        // that already carries them is loaded unchanged through newIntent, so they are not added a
        // second time.
        String withApp = server.url("files/home.html?shop=1&appid=1013&x-appversion=1.1.2#/index");
        assertEquals(withApp, page.url());
        String already = server.url("files/msgs.html?a=1&appid=1013&x-appversion=1.1.2#/x");
        home.newIntent(new Intent(intent).putExtra("url", already));
        assertEquals(already, page.url());
    }

    @Test
    public void messageCentreOnHome() {
        ActivityController<HomeWebActivity> home = openHome(server);
        Page page = new Page(home.get());
        // A new intent whose TYPE is "msg" makes the open activity load msgs.html.
        home.newIntent(new Intent(home.get(), HomeWebActivity.class).putExtra(HomeWebActivity.TYPE, "msg"));
        AppHarness.idleUntil(() -> server.url("files/msgs.html").equals(page.url()));
    }

    @Test
    public void backStepsThroughHistoryThenExitsOnASecondPress() throws Exception {
        HomeWebActivity home = openHome(server).get();
        Page page = new Page(home);
        // With canGoBack true, the first back press steps the web view back once; after the page
        // reports isHome true, back no longer calls goBack but shows the exit toast, and only the
        // next press finishes the activity.
        page.shadow().setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, page.shadow().getGoBackInvocations());

        page.call("judgeHome", new JSONObject().put("isHome", true));
        home.onBackPressed();
        assertEquals(1, page.shadow().getGoBackInvocations());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void productPageFromALiveRoomLeadsBackToTheRoom() throws Exception {
        ActivityController<HomeWebActivity> home = openHome(server);
        Page page = new Page(home.get());
        // goLive with these values starts HLiveActivity, which the next line checks.
        page.call("goLive", new JSONObject().put("landscape", "2").put("liveId", "102").put("bundleId", "b1"));
        assertEquals(HLiveActivity.class.getName(), nextStarted().getComponent().getClassName());

        List<Object> answers = new ArrayList<>();
        // The response host collects each message's obj; the shop URLs answer is awaited by idling
        // until one arrives.
        new MyLogic((library.common.framework.logic.IResponseHost) msg -> answers.add(msg.obj))
                .shopUrls("[{\"key\":\"bundle\",\"params\":{\"id\":\"7\"}}]");
        AppHarness.idleUntil(() -> !answers.isEmpty());
        // The first URL in the InfoResult list gets a src naming room 102, and startProduct passes
        // liveProduct with room 102 and bundle b1; the intent it starts is fed back to the same
        // activity.
        String shopUrl = ((List<?>) ((InfoResult<?>) answers.get(0)).getResult()).get(0) + "?src=course.102";
        HomeWebActivity.startProduct(home.get(), "", shopUrl, "liveProduct", "102", "b1");
        home.newIntent(nextStarted());
        assertEquals(shopUrl, page.url());

        // From the product page, the first back press starts HLiveActivity for room 102 and the
        // second starts nothing.
        home.get().onBackPressed();
        Intent live = nextStarted();
        assertEquals(HLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("102", live.getStringExtra("liveId"));
        home.get().onBackPressed();
        assertNull(nextStarted());
    }

    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started intent, or null once none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // AppHarness.visibleTexts fills the list from the view's tree.
        AppHarness.visibleTexts(view, out);
        return out;
    }
}

/** The page's side of the bridge, as WebViewJavascriptBridge.js plays it in a real web view. */
final class Page {
    /**
     * The web view the activity keeps in its viewDelegate's webView field.
     */
    final X5BridgeWebView view;
    /**
     * Counter behind the callback ids, starting at 0, so the first call carries cb_1; ids are
     * unique only within one Page.
     */
    private int ids;

    Page(Activity activity) {
        view = (X5BridgeWebView) field(field(activity, "viewDelegate"), "webView");
    }

    private static Object field(Object o, String name) {
        // Walks up from the object's class through each superclass, because getDeclaredField sees
        // only fields declared by that exact class; a name found nowhere ends in
        // IllegalStateException.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    ShadowWebView shadow() {
        // The cast relies on getView returning an android.webkit.WebView, which Robolectric
        // shadows to record loaded URLs and evaluated scripts.
        return Shadows.shadowOf((android.webkit.WebView) view.getView());
    }

    String url() {
        return shadow().getLastLoadedUrl();
    }

    /** The page has loaded: the app puts the bridge into it. */
    void loaded() {
        view.getWebViewClient().onPageFinished(view, url());
    }

    /** Calls an app handler as the page's callHandler does; returns the id the answer will carry. */
    String call(String handler, Object data) throws Exception {
        String id = "cb_" + (++ids);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", id);
        if (data != null) message.put("data", data);
        WebViewClient client = view.getWebViewClient();
        // The queue-message URL must be intercepted, and the client must answer it by evaluating
        // _fetchQueue, as the next assert checks.
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow().getLastEvaluatedJavascript());
        // The queue is a JSON array holding one message, URL-encoded into the return URL as the
        // bridge script sends it; the client must intercept that URL too.
        String queue = new JSONArray().put(message).toString();
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        return id;
    }

    /** The app's answer to a call, once it has sent it to the page. */
    String answer(String id) throws Exception {
        String mark = "\"responseId\":\"" + id + "\"";
        // String.valueOf lets the wait run while no script has been evaluated yet; it ends once
        // the last evaluated script carries this response id.
        AppHarness.idleUntil(() -> String.valueOf(shadow().getLastEvaluatedJavascript()).contains(mark));
        String js = shadow().getLastEvaluatedJavascript();
        assertTrue(js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // The JSON between the first '(' and the last ')' is the reply, and its responseData
        // string is returned as is, for the caller to parse.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString("responseData");
    }

    static View withText(View view, String text) {
        // A depth-first search that returns the first TextView whose whole text equals the given
        // text, or null.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
