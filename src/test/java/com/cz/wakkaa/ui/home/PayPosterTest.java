/*
 * Checks WeChat pay started from a page and the share or save choices of the page's poster. setUp
 * clears WxHelper's static instance by reflection and installs a com.tencent.mm package that
 * carries the pay entry metadata and the signature string read from BridgeTest. A pay answer is
 * produced by the SDK's own MMessageActV2.send through a context that captures the intent instead
 * of starting it, and that intent then starts WXPayEntryActivity; the app's reply is read with
 * Page.answer. The poster tests answer the app's getImage request to the page through PageLog and
 * check the share intent or the gallery entry that follows.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cz.wakkaa.AppHarness;
import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.WxHelper;
import com.cz.wakkaa.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

import static com.cz.wakkaa.ui.home.HomeWebTest.nextStarted;
import static com.cz.wakkaa.ui.home.UploadBridgeTest.PageLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** J18 WeChat pay from the page, J24 the page's poster shared or saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadBridgeTest.PageLog.class)
public class PayPosterTest {
    private StubServer server;
    private HomeWebActivity home;
    private Page page;

    @Before
    public void setUp() throws Exception {
        PageLog.scripts.clear();
        server = AppHarness.server();
        AppHarness.signIn("86-13800000001");
        home = HomeWebTest.openHome(server).get();
        page = new Page(home);
        Field instance = WxHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops any WxHelper kept from an earlier test.
        instance.set(null, null);
        Field signature = BridgeTest.class.getDeclaredField("WECHAT_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // The signature comes from a private static field of BridgeTest, read by reflection.
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Shadows.shadowOf(home.getPackageManager()).installPackage(weChat);
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
    }

    /** WeChat's answer to a pay request, sent to the app's pay entry activity the way WeChat sends it. */
    private static void weChatAnswersPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + WxHelper.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 1;
        // The one-slot array lets the anonymous context hand back the intent that send would have
        // started.
        Intent[] sent = new Intent[1];
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.send(weChat, args);
        // Setting up the entry activity with the captured intent is what delivers the answer to
        // the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, sent[0]).setup();
    }

    private static JSONObject payInfo() throws Exception {
        // The prepayid here matches the extra asserted on the intent to WeChat and the one in
        // weChatAnswersPay.
        return new JSONObject().put("payInfo", new JSONObject().put("appid", WxHelper.WX_APP_ID)
                .put("partnerid", "1900000109").put("prepayid", "wx-prepay-1").put("noncestr", "n1")
                .put("timestamp", "1700000000").put("package", "Sign=WXPay").put("sign", "s1"));
    }

    @Test
    public void payGoesToWeChatAndItsAnswerReachesThePage() throws Exception {
        String call = page.call("goPay", payInfo());
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("wx-prepay-1", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        weChatAnswersPay(0);
        // WeChat's errCode 0 reaches the page unchanged.
        assertEquals(0, new JSONObject(page.answer(call)).getInt("errCode"));
    }

    @Test
    public void payCancelledInWeChatReachesAWebViewPage() throws Exception {
        // The same answer path also reaches a page in WebViewActivity, where the cancel code -2
        // arrives unchanged.
        Intent intent = new Intent(home, WebViewActivity.class).putExtra("url", server.url("files/home.html"));
        Page other = new Page(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
        AppHarness.idleUntil(() -> other.url() != null);
        other.loaded();
        String call = other.call("goPay", payInfo());
        weChatAnswersPay(-2);
        assertEquals(-2, new JSONObject(other.answer(call)).getInt("errCode"));
    }

    /** The page's poster, as its getImage handler answers it; answers the picture's bytes. */
    private byte[] answerPoster(boolean readable) throws Exception {
        // posterClick leads the app to ask the page for the image through getImage, so this waits
        // until that request is logged.
        AppHarness.idleUntil(() -> !PageLog.to("getImage").isEmpty());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8x8 PNG is encoded; when readable is false the data URL carries "x" instead, while
        // the method still returns the PNG bytes.
        String base64 = "data:image/png;base64," + (readable ? Base64.getEncoder().encodeToString(png.toByteArray()) : "x");
        List<JSONObject> asked = PageLog.to("getImage");
        // Answers the latest getImage request, then clears the log so the next pick finds only its
        // own request.
        PageLog.answer(page, asked.get(asked.size() - 1), new JSONObject().put("base64", base64).toString());
        PageLog.scripts.clear();
        return png.toByteArray();
    }

    private void pickInPosterSheet(int option) throws Exception {
        page.call("posterClick", "");
        UploadBridgeTest.dialog(home, "posterShareDialog").findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void posterIsSharedToAWeChatChat() throws Exception {
        pickInPosterSheet(R.id.tv_share);
        // The chosen option sets the getImage data: onShare here, onSave when saving.
        assertEquals("onShare", PageLog.to("getImage").get(0).getString("data"));
        answerPoster(true);
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Scene 0 together with an image object: the poster goes to a chat as a picture.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", toWeChat.getStringExtra("_wxobject_identifier_"));
    }

    @Test
    public void posterSavedToTheGalleryOrNotWhenUnreadable() throws Exception {
        // The fake records each picture the app writes to the gallery.
        UploadBridgeTest.MediaStoreFake gallery = UploadBridgeTest.MediaStoreFake.install();
        pickInPosterSheet(R.id.tv_save);
        assertEquals("onSave", PageLog.to("getImage").get(0).getString("data"));
        byte[] poster = answerPoster(true);
        assertEquals(home.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved bytes equal the PNG that was answered; an unreadable answer then shows
        // save_fail and adds no picture.
        assertArrayEquals(poster, gallery.pictures.get(0).toByteArray());

        pickInPosterSheet(R.id.tv_save);
        answerPoster(false);
        assertEquals(home.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, gallery.pictures.size());
    }
}
