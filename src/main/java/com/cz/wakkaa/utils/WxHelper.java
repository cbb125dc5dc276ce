package com.cz.wakkaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.PayInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import library.common.framework.ui.widget.ToastHelper;

/**
 * Sends the app's requests to WeChat: sign-in, payment and sharing. WeChat's answers come back to
 * the wxapi entry activities, which post them on EventBus (event_wx_auth with the sign-in code,
 * event_wx_pay with the payment result).
 */
public class WxHelper {

    /**
     * The app's WeChat app id, the same one the sign-in screens send with the code.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static final int THUMB_SIZE = 150;

    private static WxHelper instance;

    private final Context context;
    private final IWXAPI api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WxHelper(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized WxHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxHelper(context);
        }
        return instance;
    }

    public boolean isHasWx() {
        return api.isWXAppInstalled();
    }

    /**
     * Asks WeChat for a sign-in code (user info scope).
     */
    public void wxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wakkaa_auth_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Hands the server's payment parameters to WeChat. Without WeChat a toast says so.
     */
    public void wxPay(PayInfo payInfo) {
        if (!isHasWx()) {
            ToastHelper.showToast(context, context.getString(R.string.not_install_wx_for_pay));
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.packageValue = payInfo.getPackageX();
        req.sign = payInfo.getSign();
        api.sendReq(req);
    }

    /**
     * Shares a web page (shareLink, title, desc) to a chat (scene 0) or the timeline (scene 1).
     * The thumbnail is the base64 image when there is one, else the picture at imgUrl, fetched
     * on a worker thread; the share is sent without one when neither gives a picture.
     */
    public void shareToWX(ShareInfo shareInfo, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.shareLink;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.title;
        msg.description = shareInfo.desc;
        Bitmap thumb = decodeBase64(shareInfo.base64);
        if (thumb != null || TextUtils.isEmpty(shareInfo.imgUrl)) {
            sendMessage(msg, thumb, "webpage", scene);
            return;
        }
        final String imgUrl = shareInfo.imgUrl;
        new Thread(() -> {
            Bitmap picture = null;
            try {
                picture = Glide.with(context).asBitmap().load(imgUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap loaded = picture;
            mainHandler.post(() -> sendMessage(msg, loaded, "webpage", scene));
        }).start();
    }

    /**
     * Shares the image file at filePath to a chat (scene 0) or the timeline (scene 1).
     */
    public void sharePicToWX(String filePath, int scene) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        sendMessage(msg, bitmap, "img", scene);
    }

    private void sendMessage(WXMediaMessage msg, Bitmap picture, String type, int scene) {
        if (picture != null) {
            msg.thumbData = thumbData(picture);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * A small JPEG of the picture, as WeChat wants for thumbnails (at most 32 KB).
     */
    private static byte[] thumbData(Bitmap picture) {
        Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
        return data;
    }

    /**
     * Decodes a base64 picture, with or without its "data:...;base64," head.
     */
    private static Bitmap decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
