/*
 * Runs the home screen's bridged X5 web view: it sets the view up, then registers named JavaScript
 * handlers through which the page asks the app to log in, share, pay, upload a video, play
 * full-screen video, open a live room or use the local message store. Many handlers keep the
 * page's CallBackFunction in a field and pass the work to HomeWebActivity. The activity later
 * calls a public method here, such as setMsgAllData or setUploadPoster, which answers through the
 * stored callback. File inputs work the same way through uploadFile and uploadFiles, which
 * onActivityResult or answerFileInputWithNothing settle. A retry timer reloads the page every 8
 * seconds until the page reports loadingSuccess or the screen is hidden.
 */
package com.cz.wakkaa.ui.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.AliResource;
import com.cz.wakkaa.api.auth.bean.IsHomeBean;
import com.cz.wakkaa.api.auth.bean.ShareConfig;
import com.cz.wakkaa.api.my.bean.ImgsInfo;
import com.cz.wakkaa.api.my.bean.PayInfoResp;
import com.cz.wakkaa.api.video.bean.PostVideoBean;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.db.msg.AddMsg;
import com.cz.wakkaa.db.msg.MsgAllItem;
import com.cz.wakkaa.db.msg.MsgsInfo;
import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.home.SettingActivity;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.widget.CustomController;
import com.cz.wakkaa.ui.widget.dialog.CommonDialog;
import com.cz.wakkaa.ui.widget.dialog.PosterShareDialog;
import com.cz.wakkaa.ui.widget.dialog.SelectPicDialog;
import com.cz.wakkaa.ui.widget.dialog.SelectVideoDialog;
import com.cz.wakkaa.ui.widget.dialog.SpeedDialog;
import com.cz.wakkaa.ui.widget.superPlayerView.CZSuperPlayerView;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.CallBackFunction;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebView;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebViewClient;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CacheUtil;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.FileUtil;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.VedioUtil.bean.VideoItemBean;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.common.App;
import library.common.framework.image.ImageLoaderFactory;
import library.common.util.APKUtils;
import library.common.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Expects its host activity to be a HomeWebActivity, because many handlers and listeners cast
 * getActivity() to that type.
 */
public class HomeWebDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.webView)
    X5BridgeWebView webView;
    @BindView(R.id.view)
    RelativeLayout view;
    /**
     * Last URL given to loadUrl, already carrying the app id and version; the refresh dialog and
     * the retry timer reload this value.
     */
    private String mLoadUrl;
    /**
     * Pending single-file answer from the older openFileChooser entry points; it must be answered
     * once and then nulled so the page's next file input is taken.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-file answer from onShowFileChooser; it is answered with a one-element array,
     * or with null when nothing was picked.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Falls back to the 25dp dimen and is replaced by the system status bar height when that
     * resource exists; keyBoardShow adds it back.
     */
    private int statusBarHeight = 0;
    private int heightPixels = 0;
    /**
     * Set by the judgeHome handler; while true, goBack reports false so the back button finishes
     * the activity instead of walking the web history.
     */
    private boolean isHome = false;
    /**
     * Becomes true once the page calls loadingSuccess and stays true in this class, which stops
     * refreshRun from reloading again.
     */
    private boolean isLoadingSuccess = false;
    private boolean isHide = false;
    private boolean isShowPlayControl = false;
    /**
     * Set from goLive data; "2" picks HLiveActivity and startLive(2), and any other value picks
     * LiveActivity and startLive(0).
     */
    public String landscape = "0";
    /**
     * Request codes for the gallery and camera intents; the host must forward its results to
     * onActivityResult here so the pending file input gets an answer.
     */
    static final int CHOOSE_REQUEST_CODE = 0x9001;
    static final int CHOOSE_CAMERA_REQUEST_CODE = 0x9002;
    /**
     * Starts at 1 and the toast shows only while it is below 3, so it shows at most twice (1→2,
     * 2→3), while reloads go on.
     */
    private int refreshCount = 1;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.home);
        setBackVisibility(View.GONE);
        // The default dimen is kept when the platform's status_bar_height identifier is not found,
        // which getIdentifier reports as 0.
        statusBarHeight = CommonUtil.getDimens(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Full screen height in pixels, the base for the web view height while the keyboard is up.
        heightPixels = getResources().getDisplayMetrics().heightPixels;

        setBackVisibility(View.GONE);
        initWebView();
        // Listens on title, search, back and left views, but only back and left have cases; clicks
        // on the others do nothing here.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.ll_back:
                    // When the activity has a jumpType, back first reopens the live room in the
                    // orientation from the last goLive, then clears jumpType so this happens only
                    // once.
                    if (!TextUtils.isEmpty(((HomeWebActivity) getActivity()).jumpType)) {
                        if (landscape.equals("2")) {
                            ((HomeWebActivity) getActivity()).startLive(2);
                        } else {
                            ((HomeWebActivity) getActivity()).startLive(0);
                        }
                        ((HomeWebActivity) getActivity()).jumpType = null;
                    }
                    // Back walks the web history first; it finishes the activity only on the home
                    // page or when there is no history left.
                    if (!goBack()) {
                        getActivity().finish();
                    }
                    break;
                case R.id.tv_left:
                    getActivity().finish();
                    break;
            }
        }, R.id.tv_title, R.id.iv_search, R.id.ll_back, R.id.tv_left);
    }

    /**
     * Tags the URL, stores it for later reloads, and shows the loading view, which onPageFinished
     * hides.
     */
    public void loadUrl(String title, String url) {
        setTitle(title);
        url = addAppIdVersion(url);
        mLoadUrl = url;
        showLoadView();
        LogUtils.d("loadUrl = " + url);
        webView.loadUrl(url);
    }

    public void loadUrl(String title, String url, boolean isLoad) {
        setTitle(title);
        url = addAppIdVersion(url);
        mLoadUrl = url;
        showLoadView();
        LogUtils.d("loadUrl = " + url);
        webView.loadUrl(url);
    }

    /**
     * Installs the clients, settings, user agent and all bridge handlers. initWidget calls it, and
     * refreshRun calls it again before each reload, which registers every handler again on the
     * same view.
     */
    @SuppressLint("ResourceType")
    private void initWebView() {
        webView.setWebViewClient(new X5BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer, and true stops the web view from loading them; any
                // other URL goes to the bridge client, which also reads the bridge's own messages.
                if (url.startsWith("tel:")) {
                    getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("onPageStarted url = " + url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view that loadUrl showed, whether or not the page then sends
                // loadingSuccess.
                hideLoadView();
                LogUtils.d("onPageFinished url = " + url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            private View myNormalView, myVideoView;

            private IX5WebChromeClient.CustomViewCallback callback;

            // Older file-chooser entry points; each one keeps the callback in uploadFile and opens
            // the same permission and picker flow.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the web view that filePathCallback will be answered later,
                // from onActivityResult or answerFileInputWithNothing.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
                // Tells the player the custom view has gone and clears the callback so it is not
                // told twice.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    parent.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that contain "http", as when the page has no title and its URL is shown,
                // are ignored, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title) && !title.contains("http")) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setSupportMultipleWindows(false);//不允许多窗口
        settings.setAppCacheEnabled(true);//开启HTML 5 application cache
        settings.setDomStorageEnabled(true);// 开启DOM存储
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);// 启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Every load goes to the network instead of using the HTTP cache; together with
        // clearWebViewCache in refreshRun this makes a retry fetch fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The cookie manager must be created before sync is called on it.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // MIXED_CONTENT_NEVER_ALLOW exists only from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上不加载https页面中的http资源
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Lets page video start without a tap, which the full-screen video handlers rely on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Prefix the page can read to detect the app: a model "AB 12" on release "10" gives
        // "wkapp-android/1.1.2(AB12,10)" once the spaces are removed, then the default agent is
        // appended after it.
        String userAgentString = "wkapp-android" + "/" + "1.1.2" + "(" + Build.MODEL + "," + Build.VERSION.RELEASE + ")";
        userAgentString = userAgentString.replaceAll(" ", "");
        userAgentString += settings.getUserAgentString();
        settings.setUserAgentString(userAgentString);

        // Logging out from the page clears the web cache and the stored login, then replaces this
        // screen with the login screen.
        webView.registerHandler("login", (data, function) -> {
            CacheUtil.getInstance().clearWebViewCache(getActivity());
            AccountManager.getInstance().saveLoginResp(null);
            LoginActivity.start(getActivity());
            getActivity().finish();
        });

        // The page's signal that it loaded; refreshRun checks this flag before every retry.
        webView.registerHandler("loadingSuccess", (data, function) -> {
            LogUtils.d("levin loadingSuccess data = " + data);
            isLoadingSuccess = true;
        });

        webView.registerHandler("goShare", (data, function) -> {
            LogUtils.d("levin goShare data = " + data);
            // A share type of "wx_msg" passes 0 to shareToWX, and any other type passes 1.
            ShareConfig config = new Gson().fromJson(data, ShareConfig.class);
            // 1：朋友圈，0：会话
            WxHelper.getInstance(getActivity()).shareToWX(config.shareConfig,
                    !"wx_msg".equals(config.type) ? 1 : 0);
        });

        // Answers right away with a JSON object holding appId.
        webView.registerHandler("getWxAppId", (data, function) -> {
            LogUtils.d("levin getWxAppId");
            Map<String, String> appIdMap = new HashMap<>();
            appIdMap.put("appId", "YOUR_WX_APP_ID");
            function.onCallBack(JsonUtils.mapToJsonStr(appIdMap));
        });

        // Empty data leaves isHome and the back arrow as they were; otherwise the arrow is hidden
        // on the home page and shown elsewhere.
        webView.registerHandler("judgeHome", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                IsHomeBean config = new Gson().fromJson(data, IsHomeBean.class);
                isHome = config.isHome;
                setBackVisibility(config.isHome ? View.GONE : View.VISIBLE);
            }
            LogUtils.d("judgeHomeggg" + data);
        });

        // After the camera and storage permissions are granted, it shows the video picker with the
        // page's data. Cancel reports status 1 for the task, and a selection starts the
        // uploadVideo chain. On denial it only shows a toast.
        webView.registerHandler("uploadVideo", (data, function) -> AndPermission.with(getActivity())
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        SelectVideoDialog selectVideoDialog = SelectVideoDialog.create(data);
                        selectVideoDialog.setIOnClickListener(new SelectVideoDialog.IOnVideoCallBack() {

                            @Override
                            public void onCancel(Long taskId) {
                                sendDataToWb(taskId);
                            }

                            @Override
                            public void onSelectVideo(VideoItemBean selectItem, Long taskId) {
                                uploadVideo(selectItem, taskId);
                            }
                        });
                        selectVideoDialog.show(((HomeWebActivity) getActivity()).getSupportFragmentManager(), "selectVideoDialog");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showToast(getString(R.string.please_granted_permission));
                    }
                })
                .start());


        // These values match those added by addAppIdVersion and the user agent, so all three
        // places must change together.
        webView.registerHandler("getAppData", (data, function) -> {
            LogUtils.d("levin getAppData");
            Map<String, String> appDataMap = new HashMap<>();
            appDataMap.put("appId", "1013");
            appDataMap.put("appVersion", "1.1.2");
            function.onCallBack(JsonUtils.mapToJsonStr(appDataMap));
        });

        // The callback is answered later by onEventMainThread when the pay result event arrives.
        // If the data parses to null, no payment starts and the callback just waits in
        // wxPayFunction.
        webView.registerHandler("goPay", (data, function) -> {
            LogUtils.d("levin goPay data = " + data);
            wxPayFunction = function;
            PayInfoResp payInfoResp = new Gson().fromJson(data, PayInfoResp.class);
            if (payInfoResp != null) {
                WxHelper.getInstance(getActivity()).wxPay(payInfoResp.payInfo);
            }
        });

        // Expects a JSON array of message keys; an entry that getString rejects is logged and
        // skipped. setMsgAllData answers allMsgFunction once the activity has read the store.
        webView.registerHandler("getAllMsgPool", (data, function) -> {
            LogUtils.d("levin getAllMsgPool data = " + data);
            JSONArray jsonArray = JsonUtils.getJSONArray(data);
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    keys.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allMsgFunction = function;
            ((HomeWebActivity) getActivity()).findAll(keys);
        });

        // With {"key":"k"} only, this asks for 20 messages of "k" older than the current time in
        // milliseconds. A marker or limit that is not numeric makes valueOf throw.
        webView.registerHandler("getMoreMsgs", (data, function) -> {
            LogUtils.d("levin getMoreMsgs data = " + data);
            String key = JsonUtils.getValue(JsonUtils.getJSONObject(data), "key");
            String marker = JsonUtils.getValue(JsonUtils.getJSONObject(data), "marker");
            String limit = JsonUtils.getValue(JsonUtils.getJSONObject(data), "limit");
            if (TextUtils.isEmpty(marker)) {
                marker = "" + System.currentTimeMillis();
            }
            if (TextUtils.isEmpty(limit)) {
                limit = "20";
            }
            getMoreMsgFunction = function;
            ((HomeWebActivity) getActivity()).findMsgs(key, Long.valueOf(marker), Integer.valueOf(limit));
        });

        webView.registerHandler("addMsg", (data, function) -> {
            LogUtils.d("levin addMsg data = " + data);
            // The raw text of the page's "msg" field is what gets stored as content, while Gson
            // supplies the key and time; without a msg the handler returns and never answers.
            String msg = JsonUtils.getValue(JsonUtils.getJSONObject(data), "msg");
            AddMsg addMsg = new Gson().fromJson(data, AddMsg.class);
            if (addMsg == null || addMsg.msg == null) {
                return;
            }
            PushMsg pushMsg = new PushMsg();
            pushMsg.type = addMsg.key;
            pushMsg.time = addMsg.msg.time;
            pushMsg.read = 0;
            pushMsg.content = msg;
            addMsgFunction = function;
            ((HomeWebActivity) getActivity()).addMsg(pushMsg);
        });

        // Marks the messages of one key as read; the activity's reply goes back through readMsg.
        webView.registerHandler("readMsgs", (data, function) -> {
            LogUtils.d("levin readMsgs data = " + data);
            readMsgFunction = function;
            ((HomeWebActivity) getActivity()).readMsg(JsonUtils.getValue(JsonUtils.getJSONObject(data), "key"));
        });

        // Clears the messages of one key; the activity's reply goes back through clear.
        webView.registerHandler("clearMsgPool", (data, function) -> {
            LogUtils.d("levin clearMsgPool data = " + data);
            clearMsgFunction = function;
            ((HomeWebActivity) getActivity()).clearMsg(JsonUtils.getValue(JsonUtils.getJSONObject(data), "key"));
        });

        // The orientation is kept in landscape so that the back button can reopen the same kind of
        // live room later.
        webView.registerHandler("goLive", (data, function) -> {
            landscape = JsonUtils.getValue(JsonUtils.getJSONObject(data), "landscape");
            String liveId = JsonUtils.getValue(JsonUtils.getJSONObject(data), "liveId");
            String bundleId = JsonUtils.getValue(JsonUtils.getJSONObject(data), "bundleId");
            if (landscape.equals("2")) {
                HLiveActivity.start(getActivity(), liveId, bundleId);
            } else {
                LiveActivity.start(getActivity(), liveId, bundleId);
            }
        });

        webView.registerHandler("appSettings", (data, function) -> {
            SettingActivity.start(getActivity());
        });

        // Opens a native image browser at the index of "current" in "urls"; setCurrentPosition
        // gets -1 when current is not in the list. The cast holds because Gson fills List fields
        // with an ArrayList.
        webView.registerHandler("viewImgs", (data, function) -> {
            LogUtils.d("levin viewImgs data = " + data);
            ImgsInfo imgsInfo = new Gson().fromJson(data, ImgsInfo.class);
            if (imgsInfo == null || imgsInfo.urls == null) {
                return;
            }
            ArrayList<String> pics = (ArrayList<String>) imgsInfo.urls;
            MNImageBrowser.with(getActivity())
                    .setIndicatorHide(false)
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setCurrentPosition(pics.indexOf(imgsInfo.current))
                    .setImageEngine(new GlideImageEngine())
                    .setImageList(pics)
                    .show(view);
        });

        webView.registerHandler("downLoad", (data, function) -> {
            String downUrl = JsonUtils.getValue(JsonUtils.getJSONObject(data), "url");
            AppUtil.startDownloadIntent(getActivity(), downUrl);
        });

        // Both poster buttons show a spinner and ask the page for the image; getImage hides the
        // spinner when the page answers.
        webView.registerHandler("posterClick", (data, function) -> {
            LogUtils.d("levin posterClick data = " + data);
            PosterShareDialog posterShareDialog = PosterShareDialog.create("");
            posterShareDialog.show(((HomeWebActivity) getActivity()).getSupportFragmentManager(), "posterShareDialog");
            posterShareDialog.setOnShareClickListener(new PosterShareDialog.OnShareClickListener() {
                @Override
                public void onShare() {
                    showProgress("", true);
                    getImage("onShare");
                }

                @Override
                public void onSave() {
                    showProgress("", true);
                    getImage("onSave");
                }
            });

            // 隐藏视频播放器中的"下载"按钮
            getActivity().getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Runs after each layout of the window and hides only the first view whose text
                // matches, also removing its click listener.
                ArrayList<View> touchables = new ArrayList<>();
                getActivity().getWindow().getDecorView().findViewsWithText(touchables, "下载", View.FIND_VIEWS_WITH_TEXT);
                if (touchables.size() > 0) {
                    touchables.get(0).setVisibility(View.GONE);
                    touchables.get(0).setOnClickListener(null);
                }
            });

            // These video options apply only when the X5 core extension is loaded.
            if (webView.getX5WebViewExtension() != null) {
                Bundle videoParams = new Bundle();
                videoParams.putBoolean("standardFullScreen", true);//true表示标准全屏，false表示X5全屏；不设置默认false，
                videoParams.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗；不设置默认true，
                videoParams.putInt("DefaultVideoScreen", 1);//1：以页面内开始，2：以全屏开始，不设置默认：1
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", videoParams);
            }
        });

        // Scans the whole window for the X5 player's full-screen button, using getAllView.
        webView.registerHandler("removeFullScreen", (data, function) -> {
            getAllView();
        });
        // Plays the page's video in the native NiceVideoPlayer instead of the page's player.
        webView.registerHandler("fullScreen", (data, function) -> {
            setFullScreen(data);
        });

        webView.registerHandler("exitFullScreen", (data, function) -> {
        });
    }

    /**
     * Player made by fullScreenPlay; onDestroy releases it if it exists.
     */
    private CZSuperPlayerView mSuperPlayer;
    /**
     * When full-screen play stops, the page gets exitFullScreen with goWhere, the player is
     * removed from the container and the title bar comes back.
     */
    private CZSuperPlayerView.OnSuperPlayerViewCallback superPlayerViewCallback = new CZSuperPlayerView.OnSuperPlayerViewCallback() {
        @Override
        public void onStartFullScreenPlay() {
            Log.e("wu", "【OnSuperPlayerViewCallback】【onStartFullScreenPlay】");
        }

        @Override
        public void onStopFullScreenPlay(String goWhere) {
            Log.e("wu", "【OnSuperPlayerViewCallback】【onStopFullScreenPlay】");
            webView.callHandler("exitFullScreen", goWhere, data -> {
            });
            view.removeView(mSuperPlayer);
            setTitleVisibility(View.VISIBLE);
        }
    };

    @BindView(R.id.nice_videoPlayer)
    NiceVideoPlayer videoPlayer;

    /**
     * Reads src, title and currentTime in seconds from the page; 12.6 s rounds to 13 and is
     * started at 13000 ms.
     */
    private void setFullScreen(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String url = jsonObject.getString("src");
        String title = jsonObject.getString("title");
        long currentTime = Math.round(jsonObject.getDouble("currentTime")) * 1000L;
        videoPlayer.setVisibility(View.VISIBLE);
        // Sources whose URL contains ".m3u8" get player type 222, and all others get 111.
        videoPlayer.setPlayerType(url.contains(".m3u8") ? 222 : 111);
        videoPlayer.setUp(url, null);
        CustomController controller = new CustomController(getActivity(), json);
        controller.setTitle(title);
        controller.setVideoListener(new CustomController.MyVideoListener() {

            @Override
            public void onBack(String goWhere) {
                // Closing the player hides it and tells the page where to go through
                // exitFullScreen.
                videoPlayer.setVisibility(View.GONE);
                webView.callHandler("exitFullScreen", goWhere, data -> { });
            }

            @Override
            public void onSpeedDialog(float currentPlaySpeed) {
                SpeedDialog dialog = SpeedDialog.create(currentPlaySpeed);
                dialog.setSpeedCallback(new SpeedDialog.SpeedCallback() {
                    @Override
                    public void onSpeed(float speed) {
                        controller.setPlaySpeed(speed);
                    }

                    @Override
                    public void onDismiss() {
                        // Restores the controller's UI when the speed dialog closes.
                        controller.setUIState(true);
                    }
                });
                dialog.show(((HomeWebActivity) getActivity()).getSupportFM(), "SpeedDialog");
            }

            @Override
            public void onUploadWatch(String id, String type, String progress) {
                ((HomeWebActivity) getActivity()).watchAudioVideo(id, type, progress);
            }
        });
        videoPlayer.setController(controller);
        videoPlayer.enterFullScreen();
        // Turning off resume makes start(currentTime) begin at the page's position rather than a
        // saved one.
        videoPlayer.continueFromLastPosition(false);
        videoPlayer.start(currentTime);
    }

    /**
     * Hides the title bar and lays a black player over the whole container view.
     */
    private void fullScreenPlay(String json) {
        setTitleVisibility(View.GONE);
        mSuperPlayer = new CZSuperPlayerView(getActivity());
        mSuperPlayer.setPlayerViewCallback(superPlayerViewCallback);
        mSuperPlayer.playVideoModel(json);
        mSuperPlayer.setBackgroundColor(getResources().getColor(R.color.black));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(mSuperPlayer, lp);
    }

    /**
     * State of the current video upload chain. setUploadPoster, setUploadVideo and sendOnFailVideo
     * do nothing while it is null, and a new selection replaces it.
     */
    private PostVideoBean postVideoBean;

    /**
     * Step one of the upload chain: the page first gets status 0 with the task and duration, such
     * as 65400 ms giving 65 s. Then a thumbnail is saved under a file named with the current
     * milliseconds and uploaded as "img"; setUploadPoster carries on once that image is uploaded.
     */
    final void uploadVideo(VideoItemBean selectItem, Long taskId) {
        postVideoBean = new PostVideoBean();
        postVideoBean.taskId = taskId;
        postVideoBean.status = 0;
        postVideoBean.duration = (int) selectItem.getDuration() / 1000;
        sendDataToWb(postVideoBean);
        // The local path is stored after the first report, so that report has no url;
        // setUploadPoster later uploads the file from this path.
        postVideoBean.url = selectItem.getPath();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(selectItem.getPath());
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bitmapUrl = FileUtil.saveBitmap(getVideoThumbnail(selectItem.getPath()), "" + System.currentTimeMillis());
        ((HomeWebActivity) getActivity()).uploadImg(bitmapUrl, "img", taskId);
    }

    /**
     * Returns a frame picked by getFrameAtTime, or null when the path cannot be read; the
     * retriever is released in every case.
     */
    private Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Reports a cancelled selection to the page as status 1 with only the task id.
     */
    private void sendDataToWb(Long taskId) {
        PostVideoBean postVideoBean = new PostVideoBean();
        postVideoBean.taskId = taskId;
        postVideoBean.status = 1;
        sendDataToWb(postVideoBean);
    }

    /**
     * Step two of the chain: it stores the thumbnail's remote URL, reports status 0 again, and
     * starts the upload of the local video file held in url.
     */
    public void setUploadPoster(AliResource resource, Long taskId) {
        if (postVideoBean == null) {
            return;
        }
        postVideoBean.taskId = taskId;
        postVideoBean.status = 0;
        postVideoBean.imageUrl = resource.getUrl();
        sendDataToWb(postVideoBean);
        ((HomeWebActivity) getActivity()).uploadVideo(postVideoBean.url, "file");
    }

    /**
     * Final step: status 2, with url now replaced by the uploaded video's remote URL.
     */
    public void setUploadVideo(AliResource resource) {
        if (postVideoBean == null) {
            return;
        }
        postVideoBean.status = 2;
        postVideoBean.url = resource.getUrl();
        sendDataToWb(postVideoBean);
    }

    /**
     * Sends the bean as Gson JSON to the page's videoPoster handler. Status is 0 while steps run,
     * 1 on cancel, 2 when done and 3 on failure; the page's reply is only logged.
     */
    private void sendDataToWb(PostVideoBean postVideoBean) {
        Log.i("uploadVideoRes", new Gson().toJson(postVideoBean));
        webView.callHandler("videoPoster", new Gson().toJson(postVideoBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("onCallBackonCallBack", data);
            }
        });
    }

    /**
     * Reports status 3 for the current upload and shows the message; nothing is sent when no
     * upload was started.
     */
    public void sendOnFailVideo(String message) {
        if (postVideoBean == null) {
            return;
        }
        postVideoBean.status = 3;
        sendDataToWb(postVideoBean);
        showToast(message);
    }

    /**
     * Camera output path chosen in onCamera; onActivityResult reads it back because the camera
     * returns no data when EXTRA_OUTPUT is set.
     */
    public String imagePath;

    /**
     * The page answers with a data URL in "base64", and the text after the first comma is kept, so
     * "data:image/png;base64,AAAA" gives "AAAA"; a value with no comma makes the index 1 lookup
     * throw. Share sends the saved file to WxHelper with 0, while save writes it to the gallery
     * and shows a toast based on the returned path.
     */
    final void getImage(String action) {
        webView.callHandler("getImage", action, data -> {
            hideProgress();
            if (action.equals("onShare")) {
                String base64 = JsonUtils.getValue(JsonUtils.getJSONObject(data), "base64").split(",")[1];
                String filePath = FileUtil.saveBitmap(base64, "" + System.currentTimeMillis());
                WxHelper.getInstance(getActivity()).sharePicToWX(filePath, 0);
            } else if (action.equals("onSave")) {
                String base64 = JsonUtils.getValue(JsonUtils.getJSONObject(data), "base64").split(",")[1];
                String filePath = FileUtil.saveBmp2Gallery(getActivity(), base64, "" + System.currentTimeMillis());
                if (!TextUtils.isEmpty(filePath)) {
                    showToast(getString(R.string.save_success));
                } else {
                    showToast(getString(R.string.save_fail));
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void openFileChooseProcess() {
        AndPermission.with(getActivity())
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        SelectPicDialog selectPicDialog = SelectPicDialog.create();
                        selectPicDialog.show(((HomeWebActivity) getActivity()).getSupportFragmentManager(), "selectPicDialog");
                        selectPicDialog.setOnSelectClickListener(new SelectPicDialog.OnSelectClickListener() {
                            @Override
                            public void onCamera() {
                                // File named with the current milliseconds in the app's image
                                // cache folder.
                                imagePath = CommonUtil.getAppCacheImageDirPath() + System.currentTimeMillis() + ".jpg";
                                File mFile = new File(imagePath);
                                Uri uriForFile = Uri.fromFile(mFile);
                                //兼容7.0
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uriForFile = FileProvider.getUriForFile(App.getInstance().getApplicationContext(),
                                            getActivity().getPackageName() + ".android7.fileprovider", mFile);
                                }
                                Intent intentCamera = new Intent();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // Lets the camera app use the content URI it was handed.
                                    intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                                getActivity().startActivityForResult(intentCamera, CHOOSE_CAMERA_REQUEST_CODE);
                            }

                            @Override
                            public void onPhoto() {
                                // Any openable image source; the chooser result comes back under
                                // CHOOSE_REQUEST_CODE.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                getActivity().startActivityForResult(Intent.createChooser(intent, "ImageItemBean Chooser"), CHOOSE_REQUEST_CODE);
                            }

                            @Override
                            public void onCancel() {
                                //当取消上传图片时webview要处理，否则下次无反应
                                answerFileInputWithNothing();
                            }
                        });
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showToast(getString(R.string.please_granted_permission));
                        // Without this answer the page would stay waiting and ignore its next file
                        // input.
                        answerFileInputWithNothing();
                    }
                })
                .start();
    }

    /**
     * Answers the page's pending file input with nothing, so the web view takes the next one.
     */
    private void answerFileInputWithNothing() {
        // Both callbacks get null and are cleared, since only one of them is normally pending.
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    public void onEventMainThread(Message eventBus) {
        // The event's obj holds the pay error code, sent to the page as {"errCode": n}; the
        // callback is then cleared so one payment answers only once.
        if (eventBus.what == R.id.event_wx_pay) {
            int errCode = (int) eventBus.obj;
            Map<String, Integer> payResultMap = new HashMap<>();
            payResultMap.put("errCode", errCode);
            String payResult = JsonUtils.mapToJsonStr(payResultMap);
            if (wxPayFunction != null) {
                wxPayFunction.onCallBack(payResult);
            }
            wxPayFunction = null;
        } else if (eventBus.what == R.id.event_refresh) {
            // A refresh event reloads the current page as it is.
            webView.reload();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code first: OK is routed by request code, cancel answers nothing,
        // and other result codes leave the pending callbacks unanswered.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case CHOOSE_REQUEST_CODE:
                        if (uploadFile != null) {
                            // A gallery result with no data gives null here, and uploadFiles then
                            // gets an array holding one null.
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            uploadFile.onReceiveValue(result);
                            uploadFile = null;
                        }
                        if (uploadFiles != null) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            uploadFiles.onReceiveValue(new Uri[]{result});
                            uploadFiles = null;
                        }
                        break;
                    case CHOOSE_CAMERA_REQUEST_CODE:
                        // The camera writes to imagePath itself, so a file URI for that path is
                        // returned even on Android 7 and up.
                        if (!TextUtils.isEmpty(imagePath)) {
                            if (uploadFile != null) {
                                Uri uriForFile = Uri.fromFile(new File(imagePath));
                                uploadFile.onReceiveValue(uriForFile);
                                uploadFile = null;
                            }
                            if (uploadFiles != null) {
                                Uri uriForFile = Uri.fromFile(new File(imagePath));
                                uploadFiles.onReceiveValue(new Uri[]{uriForFile});
                                uploadFiles = null;
                            }
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                answerFileInputWithNothing();
                break;
        }
    }


    /**
     * Waits 100 ms so the layout has settled, then sets the height to screen minus keyboard minus
     * 44dp plus status bar: 2000 − 800 − 132 (44dp at density 3) + 75 = 1143 px.
     */
    public void keyBoardShow(final int height) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams para = webView.getLayoutParams();
                para.height = heightPixels - height - APKUtils.dip2px(getActivity(), 44) + statusBarHeight;
                webView.setLayoutParams(para);
            }
        }, 100);
    }

    public void keyBoardHide() {
        // The cast needs the web view's parent to be a RelativeLayout; the view goes back to
        // filling it.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(para);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the retry loop first so refreshRun cannot touch a destroyed web view.
        handler.removeCallbacks(refreshRun);
        // The web view is removed from its parent before destroy is called on it.
        view.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        if (mSuperPlayer != null) {
            mSuperPlayer.release();
            mSuperPlayer.resetPlayer();
        }
    }

    /**
     * True means the back press was handled inside the page; false lets the caller finish the
     * activity.
     */
    public boolean goBack() {
        if (isHome) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Each callback field holds the latest page request of its kind, and a new request replaces
     * one still pending. Only wxPayFunction is cleared after it is used.
     */
    private CallBackFunction wxPayFunction;

    private CallBackFunction allMsgFunction;

    private CallBackFunction getMoreMsgFunction;

    private CallBackFunction addMsgFunction;

    private CallBackFunction readMsgFunction;

    private CallBackFunction clearMsgFunction;

    /**
     * Each store item becomes {"key": type, "list": content strings, "unread": count}, and the
     * array goes to the pending getAllMsgPool call; two keys give a two-element array.
     */
    public void setMsgAllData(List<MsgAllItem> msgAllItems) {
        List<Object> objects = new ArrayList<>();
        for (MsgAllItem allItem : msgAllItems) {
            Map<String, Object> m = new HashMap<>();
            m.put("key", allItem.type);
            List<String> list = new ArrayList<>();
            for (PushMsg msg : allItem.msgs) {
                list.add(msg.content);
            }
            m.put("list", list);
            m.put("unread", allItem.unread);
            objects.add(m);
        }
        String allJsonStr = JsonUtils.arrayToJsonStr(objects);
        LogUtils.d("levin allJsonStr = " + allJsonStr);
        if (allMsgFunction != null) {
            allMsgFunction.onCallBack(allJsonStr);
        }
    }

    /**
     * Answers getMoreMsgs with {"hasMore", "list", "marker"}; the page sends the marker back to
     * get the next page.
     */
    public void setMsgsInfoData(MsgsInfo msgsInfo) {
        LogUtils.d("getMoreMsg size = " + msgsInfo.msgs.size());
        Map<String, Object> m = new HashMap<>();
        m.put("hasMore", msgsInfo.hasMore);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < msgsInfo.msgs.size(); i++) {
            list.add(msgsInfo.msgs.get(i).content);
        }
        m.put("list", list);
        m.put("marker", msgsInfo.marker);
        String msgsJsonStr = JsonUtils.mapToJsonStr(m);
        LogUtils.d("levin msgsJsonStr = " + msgsJsonStr);
        if (getMoreMsgFunction != null) {
            getMoreMsgFunction.onCallBack(msgsJsonStr);
        }
    }

    /**
     * Passes the activity's JSON to the page unchanged; the callback is kept, so a later call
     * answers the same request again.
     */
    public void addMsg(String addJsonStr) {
        if (addMsgFunction != null) {
            addMsgFunction.onCallBack(addJsonStr);
        }
    }

    public void clear(String clearJsonStr) {
        if (clearMsgFunction != null) {
            clearMsgFunction.onCallBack(clearJsonStr);
        }
    }

    public void readMsg(String readJsonStr) {
        if (readMsgFunction != null) {
            readMsgFunction.onCallBack(readJsonStr);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Once hidden, refreshRun stops rescheduling; this class does not reset the flag.
        isHide = true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_homeweb;
    }

    /**
     * Bound to the looper of the thread that creates the delegate; it runs refreshRun.
     */
    private Handler handler = new Handler();

    public void refreshHandler() {
        // First load check after 8 seconds; refreshRun then reschedules itself.
        handler.postDelayed(refreshRun, 8000);
    }

    private Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            // Reloads only while the page has not signalled success and the screen is not hidden;
            // otherwise it does not reschedule and the loop ends.
            if (!isLoadingSuccess && !isHide) {
                if (refreshCount < 3) { //仅前两次重试时弹出提示
                    refreshCount++;
                    showToast("您的当前网络有点差哦，我们正在继续努力加载中...");
                }
                CacheUtil.getInstance().clearWebViewCache(getActivity());
                // Web view set up again after the cache is cleared, before the stored URL is
                // loaded.
                initWebView();
                // The stored URL is already tagged, so this returns it unchanged.
                mLoadUrl = addAppIdVersion(mLoadUrl);
                loadUrl("", mLoadUrl);
                handler.postDelayed(refreshRun, 8000);
            }
        }
    };

    private String addAppIdVersion(String url) {
        // A URL that already has the version marker is kept as is, so tagging more than once is
        // harmless.
        if (!TextUtils.isEmpty(url) && url.contains("&x-appversion=")) {
            return url;
        }
        // Inserts the parameters before the hash route: "page?a=1#/home" becomes
        // "page?a=1&appid=1013&x-appversion=1.1.2#/home"; a URL without "#/" comes back unchanged.
        return url.replace("#/", "&appid=1013&x-appversion=1.1.2#/");
    }

    public void showRefreshDialog() {
        CommonDialog.showDialog(getActivity(), "", getString(R.string.home_refresh), (dialog, which) -> {
            // Only the positive button reloads the stored URL.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                loadUrl("", mLoadUrl);
            }
        });
    }

    /**
     * 获取所有的控件
     */
    private void getAllView() {
        // Collects every view under the window's decor view and checks them for the X5 player's
        // full-screen button.
        getFullScreenId(getAllChildViews());
    }

    private List<View> getAllChildViews() {
        View view = getActivity().getWindow().getDecorView();
        return getAllChildViews(view);
    }

    private List<View> getAllChildViews(View view) {
        // Depth-first and in child order, with each parent listed before its children; the
        // starting view itself is not in the list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    @SuppressLint("ResourceType")
    private void getFullScreenId(List<View> views) {
        for (View view : views) {
            // A view matches when its toString names the X5 player UI package, it is an ImageView
            // and its id is 45.
            if (view.toString().contains("com.tencent.mtt.video.internal.player.ui") &&
                    view instanceof ImageView) {
                if (view.getId() == 45) {
                    // The click now asks the page to enter full screen instead of running the
                    // player's own action, and the page is told to hide its full-screen control.
                    view.setOnClickListener(v -> {
                        webView.callHandler("enterFullScreen", "", data -> {
                        });
                    });
                    webView.callHandler("hideFullScreen", "", data -> {
                    });
                }
            }
        }

    }

    /**
     * Image engine for MNImageBrowser that loads each URL into its ImageView through
     * ImageLoaderFactory's default loader.
     */
    public class GlideImageEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView, View imageViewClose) {
            ImageLoaderFactory.createDefault().display(context, imageView, url);
        }
    }
}
