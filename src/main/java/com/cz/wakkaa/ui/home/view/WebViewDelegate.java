/*
 * Drives an X5 bridge web view inside a title-bar screen: it sets up the view, loads URLs or
 * rewritten HTML, and exposes native features to page scripts through named bridge handlers. Most
 * message-pool handlers store the page's CallBackFunction in a field and forward the request to
 * the hosting WebViewActivity, which later calls setMsgAllData, setMsgsInfoData, addMsg, readMsg
 * or clear to reply through that stored callback. File inputs follow a similar split: the chrome
 * client keeps the page's ValueCallback, openFileChooseProcess gets permissions and starts a
 * picker or the camera, and onActivityResult or answerFileInputWithNothing replies and nulls it.
 * Pay results arrive through onEventMainThread and reply to the stored wxPayFunction once. Several
 * paths cast the activity to WebViewActivity, so that is the required host.
 */
package com.cz.wakkaa.ui.home.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareConfig;
import com.cz.wakkaa.api.my.bean.ImgsInfo;
import com.cz.wakkaa.api.my.bean.PayInfoResp;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.db.msg.AddMsg;
import com.cz.wakkaa.db.msg.MsgAllItem;
import com.cz.wakkaa.db.msg.MsgsInfo;
import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.LoginActivity;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.home.SettingActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.widget.dialog.PosterShareDialog;
import com.cz.wakkaa.ui.widget.dialog.SelectPicDialog;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.CallBackFunction;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebView;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebViewClient;
import com.cz.wakkaa.utils.AppUtil;
import com.cz.wakkaa.utils.CacheUtil;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.FileUtil;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewDelegate extends CommonTitleBarDelegate {

    /**
     * Pixel height of the status bar, set in initWidget and added back in keyBoardShow.
     */
    int statusBarHeight = 0;
    /**
     * Full screen height in pixels, read once in initWidget and used as the base height in
     * keyBoardShow.
     */
    int heightPixels = 0;
    /**
     * Callback of the latest goPay request; onEventMainThread replies to it once and then clears
     * it, and a new goPay overwrites one that has not been answered.
     */
    CallBackFunction wxPayFunction;//微信支付
    /**
     * Each of these five callbacks holds the page's most recent request to one bridge handler; a
     * newer request replaces the older one and none is cleared after replying, so the matching
     * reply method always answers whichever request came last.
     */
    CallBackFunction allMsgFunction;//全部未读
    CallBackFunction getMoreMsgFunction;//分页获取
    CallBackFunction addMsgFunction;// 新增
    CallBackFunction readMsgFunction;//阅读后消除未读
    CallBackFunction clearMsgFunction;//该类型消息都已阅读
    /**
     * Set by the openFileChooser overloads; replied to and set back to null by onActivityResult or
     * answerFileInputWithNothing.
     */
    ValueCallback<Uri> uploadFile;
    /**
     * Set by onShowFileChooser; replied to with an array, and set back to null the same way as
     * uploadFile.
     */
    ValueCallback<Uri[]> uploadFiles;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; since that
     * method is not an override, the host activity has to forward its results for them to reach
     * this class.
     */
    static final int CHOOSE_REQUEST_CODE = 36865;
    static final int CHOOSE_CAMERA_REQUEST_CODE = 36866;
    @BindView(R.id.webView)
    X5BridgeWebView webView;
    @BindView(R.id.view)
    RelativeLayout view;
    /**
     * File the camera is told to write into; it must still be set when the camera returns, because
     * onActivityResult builds the reply Uri from it.
     */
    public String imagePath;
    /**
     * Last URL passed to loadUrl.
     */
    String mLoadUrl;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_homeweb;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.home);
        // Falls back to the app's 25dp dimension; getIdentifier returns 0 when the platform has no
        // status_bar_height resource, and the fallback then stays.
        statusBarHeight = CommonUtil.getDimens(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Back starts hidden; onPageFinished shows it after the first page finishes.
        setBackVisibility(View.GONE);
        // Runs here so the clients, settings and bridge handlers are in place before the activity
        // calls loadUrl or loadDataWithBaseURL.
        initWebView();
        // Only ll_back and tv_left have cases: ll_back steps back through goBack and tv_left
        // closes the screen outright; clicks on the other two ids reach the listener and do
        // nothing here.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_back:
                        goBack();
                        break;
                    case R.id.tv_left:
                        getActivity().finish();
                        break;
                }
            }
        }, R.id.tv_right, R.id.iv_search, R.id.ll_back, R.id.tv_left);
    }

    /**
     * Starts with an empty title; onReceivedTitle can later replace it with the page's own title.
     */
    public void loadUrl(String url) {
        loadUrl("", url);
    }

    /**
     * @param actionBar 标题
     * @param url       加载链接
     */
    public void loadUrl(String actionBar, String url) {
        // The loading view shown here is hidden again in onPageFinished.
        setTitle(actionBar);
        mLoadUrl = url;
        showLoadView();
        webView.loadUrl(mLoadUrl);
    }

    /**
     * Returns without loading anything when html is null or empty.
     */
    public void loadDataWithBaseURL(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        String newContent = getNewContent(html);
        if (!TextUtils.isEmpty(html)) {
            // Wraps the rewritten markup in a page with a device-width viewport and zoom turned
            // off, and renames every video tag to img, so '<video src=x>' becomes '<img src=x>'
            // and '</video>' becomes '</img>'; the tag keeps the src and onclick that
            // getNewContent set.
            newContent = "<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"> <link rel=\"stylesheet\" type=\"text/css\" href=\"\" /></head><body>" + newContent.replaceAll("(</?)video\\b", "$1img") + "</body></html>";
        }
        // The asset base URL makes relative links in the HTML resolve against the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", newContent, "text/html", "UTF-8", null);
    }

    /**
     * Parses with Jsoup, sets every img to full width and automatic height, and turns every video
     * into a clickable image: src is replaced by a fixed image address, onclick calls playVedio
     * with the old src, and a script defining playVedio is appended inside each video; playVedio
     * hands the src to window.WebViewJavascriptBridge.send. Returns the whole serialized document,
     * html and body tags included.
     */
    private String getNewContent(String htmltext) {
        if (TextUtils.isEmpty(htmltext)) {
            return "";
        }
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        Elements videos = doc.getElementsByTag("video");

        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        for (Element video : videos) {
            // The original src is read before it is overwritten; for src 'a.mp4' the onclick
            // becomes playVedio('a.mp4').
            String src = video.attr("src");
            video.attr("src", "http://images.example/testOSS/3/1/151988454123505mir8bcp58.jpg");
            video.attr("style", "width:720dp");
            video.attr("onclick", "playVedio('" + src + "')");
            String script = "<script>\n" +
                    "function playVedio(src)\n" +
                    "{\n" +
                    "window.WebViewJavascriptBridge.send(src);\n" +
                    "}\n" +
                    "</script> \n";
            video.append(script);
        }
        return doc.toString();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView.setWebViewClient(new X5BridgeWebViewClient(webView) {
            // 跳转链接时使用（也就是在本页面打开新链接时使用）
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url = " + url);
                if (url.startsWith("tel:")) {
                    getActivity().startActivity(new Intent(
                            "android.intent.action.DIAL", Uri
                            .parse(url)));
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
                // Hides the loading view that loadUrl showed; back is shown in both branches, and
                // with no history left goBack finishes the activity.
                hideLoadView();
                if (webView.canGoBack()) {
                    setBackVisibility(View.VISIBLE);
                } else {
                    setBackVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            View myNormalView;
            View myVideoView;
            IX5WebChromeClient.CustomViewCallback callback;

            // These overloads take a single-Uri callback; each stores it in uploadFile and starts
            // the same chooser flow as onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            // Returning true tells the web view this client will answer the callback itself; the
            // answer comes later from onActivityResult or answerFileInputWithNothing.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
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
                // Tells the page the custom view is gone, then puts myNormalView back in the
                // parent in place of the video view.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);

                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.contains("http")) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        // JavaScript and DOM storage are enabled for page scripts and the bridge; the app cache,
        // databases and geolocation data go to private app directories.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance has to run before getInstance, which is why the two calls sit in this
        // order.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // Mixed content mode exists only from Lollipop on; with NEVER_ALLOW, HTTPS pages will not
        // load HTTP resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Prefixes the stock user agent with an app tag, the device model and the OS release,
        // removing spaces only from that prefix; model 'AB 12' and release '11' give
        // 'wkapp-android/1.1.2(AB12,11)' followed directly by the default string.
        String newUa = "wkapp-android/1.1.2(" + Build.MODEL + "," + Build.VERSION.RELEASE + ")";
        newUa = newUa.replaceAll(" ", "");
        newUa += settings.getUserAgentString();
        settings.setUserAgentString(newUa);
        // Lets page media start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Handlers are registered last, once the view is fully set up.
        registerJsCallBackHandle();
    }

    /**
     * Calls the page's getImage handler with the action and waits for its reply, which hides the
     * progress shown by the posterClick dialog. 'onShare' saves the image to a file and shares it
     * through WxHelper with scene 0; 'onSave' writes it to the gallery and toasts the result; any
     * other action only hides the progress.
     */
    public void getImage(String action) {
        //html 约定事件
        webView.callHandler("getImage", action, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                hideProgress();
                if (action.equals("onShare")) {
                    String base64 = JsonUtils.getValue(JsonUtils.getJSONObject(data), "base64");
                    // The base64 field is read as a data URL, and split(",")[1] keeps the payload
                    // after the first comma, so 'data:image/png;base64,AAAA' gives 'AAAA'; the
                    // current time in milliseconds names the file.
                    String path = FileUtil.saveBitmap(base64.split(",")[1], System.currentTimeMillis() + "");
                    WxHelper.getInstance(getActivity()).sharePicToWX(path, 0);
                } else if (action.equals("onSave")) {
                    String base64 = JsonUtils.getValue(JsonUtils.getJSONObject(data), "base64");
                    String url = FileUtil.saveBmp2Gallery(getActivity(), base64.split(",")[1], System.currentTimeMillis() + "");
                    // An empty URL from saveBmp2Gallery counts as failure.
                    if (!TextUtils.isEmpty(url)) {
                        showToast(getString(R.string.save_success));
                    } else {
                        showToast(getString(R.string.save_fail));
                    }
                }
            }
        });
    }

    /**
     * 选择文件
     */
    @SuppressLint("CheckResult")
    private void openFileChooseProcess() {
        // Asks for camera and storage permissions at runtime. On grant, a SelectPicDialog offers
        // camera, gallery or cancel; on denial the pending input gets an empty reply, so the page
        // does not stay waiting.
        AndPermission.with(getActivity())
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        SelectPicDialog selectPicDialog = SelectPicDialog.create();
                        // Casts the host to WebViewActivity to reach its fragment manager.
                        selectPicDialog.show(((WebViewActivity) getActivity()).getSupportFragmentManager(), "selectPicDialog");
                        selectPicDialog.setOnSelectClickListener(new SelectPicDialog.OnSelectClickListener() {
                            @Override
                            public void onCamera() {
                                // A new file named by the current time in the app's image cache
                                // directory; imagePath keeps it for onActivityResult.
                                imagePath = CommonUtil.getAppCacheImageDirPath() + System.currentTimeMillis() + ".jpg";
                                File fileUri = new File(imagePath);
                                Uri imageUri = Uri.fromFile(fileUri);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    imageUri = FileProvider.getUriForFile(App.getInstance().getApplicationContext(), getActivity().getPackageName() + ".android7.fileprovider", fileUri);
                                }
                                Intent intentCamera = new Intent();
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                getActivity().startActivityForResult(intentCamera, CHOOSE_CAMERA_REQUEST_CODE);
                            }

                            @Override
                            public void onPhoto() {
                                // Opens a chooser over apps that can return any openable image.
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("image/*");
                                getActivity().startActivityForResult(Intent.createChooser(i, "ImageItemBean Chooser"), CHOOSE_REQUEST_CODE);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the dialog answers the page with nothing.
                                answerFileInputWithNothing();
                            }
                        });
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showToast(getString(R.string.please_granted_permission));
                        answerFileInputWithNothing();
                    }
                })
                .start();
    }

    /**
     * 注册回调
     */
    private void registerJsCallBackHandle() {
        //登录失效
        webView.registerHandler("login", (data, function) -> {
            // Clears the web cache and the saved login, opens the login screen and closes this
            // one; the data is ignored and no reply is sent.
            CacheUtil.getInstance().clearWebViewCache(getActivity());
            AccountManager.getInstance().saveLoginResp(null);
            LoginActivity.start(getActivity());
            getActivity().finish();
        });
        //微信分享
        webView.registerHandler("goShare", (data, function) -> {
            LogUtils.d("dev goShare data = " + data);
            ShareConfig share = new Gson().fromJson(data, ShareConfig.class);
            // Share type 'wx_msg' passes 0 to shareToWX, and any other type passes 1.
            WxHelper.getInstance(getActivity()).shareToWX(share.shareConfig, !"wx_msg".equals(share.type) ? 1 : 0);
        });
        //微信appId
        webView.registerHandler("getWxAppId", (data, function) -> {
            Map<String, Object> params = new HashMap<>();
            // Replies with WxHelper's app id as a JSON object under 'appId'.
            params.put("appId", WxHelper.WX_APP_ID);
            function.onCallBack(JsonUtils.mapToJsonStr(params));
        });
        //给页面返回app信息
        webView.registerHandler("getAppData", (data, function) -> {
            Map<String, Object> params = new HashMap<>();
            {
                // Replies with a fixed app id and version, whatever the data holds.
                params.put("appId", "1013");
                params.put("appVersion", "1.1.2");
                function.onCallBack(JsonUtils.mapToJsonStr(params));
            }
        });
        //微信支付
        webView.registerHandler("goPay", (data, function) -> {
            LogUtils.d("dev goPay");
            // The callback is stored before parsing and answered later by onEventMainThread on an
            // event_wx_pay message; a null parse returns without starting a pay.
            wxPayFunction = function;
            PayInfoResp payInfo = new Gson().fromJson(data, PayInfoResp.class);
            if (payInfo == null) {
                return;
            }
            WxHelper.getInstance(getActivity()).wxPay(payInfo.payInfo);
        });
        //全部未读
        webView.registerHandler("getAllMsgPool", (data, function) -> {
            LogUtils.d("dev getAllMsgPool data = " + data);
            // Turns a JSON array of keys into a list, so ['order','sys'] gives two entries; an
            // entry whose getString throws is logged and skipped.
            JSONArray jsonArray = JsonUtils.getJSONArray(data);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The activity replies through setMsgAllData.
            allMsgFunction = function;
            ((WebViewActivity) getActivity()).findAll(list);
        });
        //分页获取
        webView.registerHandler("getMoreMsgs", (data, function) -> {
            LogUtils.d("dev getMoreMsgs data = " + data);
            // Each field read parses data again. A missing marker defaults to the current time in
            // milliseconds and a missing limit to 20; both then go through Long.valueOf and
            // Integer.valueOf, which throw NumberFormatException on text that is not a number.
            String key = JsonUtils.getValue(JsonUtils.getJSONObject(data), "key");
            String marker = JsonUtils.getValue(JsonUtils.getJSONObject(data), "marker");
            String limit = JsonUtils.getValue(JsonUtils.getJSONObject(data), "limit");
            if (TextUtils.isEmpty(marker)) {
                marker = System.currentTimeMillis() + "";
            }
            if (TextUtils.isEmpty(limit)) {
                limit = "20";
            }
            // The activity replies through setMsgsInfoData.
            getMoreMsgFunction = function;
            ((WebViewActivity) getActivity()).findMsgs(key, Long.valueOf(marker), Integer.valueOf(limit));
        });
        //新增
        webView.registerHandler("addMsg", (data, function) -> {
            LogUtils.d("dev addMsg data = " + data);
            // The msg value from JsonUtils becomes the stored content, while the Gson parse
            // supplies key and time; a missing msg returns without storing or replying.
            String msg = JsonUtils.getValue(JsonUtils.getJSONObject(data), "msg");
            AddMsg addMsg = new Gson().fromJson(data, AddMsg.class);
            if (addMsg == null || addMsg.msg == null) {
                return;
            }
            PushMsg pushMsg = new PushMsg();
            pushMsg.type = addMsg.key;
            pushMsg.time = addMsg.msg.time;
            // New messages start unread.
            pushMsg.read = 0;
            pushMsg.content = msg;
            // The activity replies through addMsg.
            addMsgFunction = function;
            ((WebViewActivity) getActivity()).addMsg(pushMsg);
        });
        //阅读后消除未读
        webView.registerHandler("readMsgs", (data, function) -> {
            LogUtils.d("dev readMsgs data = " + data);
            // The activity replies through readMsg.
            readMsgFunction = function;
            String type = JsonUtils.getValue(JsonUtils.getJSONObject(data), "key");
            ((WebViewActivity) getActivity()).readMsg(type);
        });
        //该类型消息都已阅读
        webView.registerHandler("clearMsgPool", (data, function) -> {
            LogUtils.d("dev clearMsgPool data = " + data);
            // The activity replies through clear.
            clearMsgFunction = function;
            String key = JsonUtils.getValue(JsonUtils.getJSONObject(data), "key");
            ((WebViewActivity) getActivity()).clearMsg(key);
        });
        //直播
        webView.registerHandler("goLive", (data, function) -> {
            // landscape '2' opens HLiveActivity and any other value opens LiveActivity; both
            // receive liveId and bundleId, and the data is parsed again for each field.
            if (JsonUtils.getValue(JsonUtils.getJSONObject(data), "landscape").equals("2")) {
                HLiveActivity.start(getActivity(), JsonUtils.getValue(JsonUtils.getJSONObject(data), "liveId"), JsonUtils.getValue(JsonUtils.getJSONObject(data), "bundleId"));
            } else {
                LiveActivity.start(getActivity(), JsonUtils.getValue(JsonUtils.getJSONObject(data), "liveId"), JsonUtils.getValue(JsonUtils.getJSONObject(data), "bundleId"));
            }
        });
        //设置
        webView.registerHandler("appSettings", (data, function) -> {
            // Opens settings; the data is ignored and no reply is sent.
            SettingActivity.start(getActivity());
        });
        //查看图片列表
        webView.registerHandler("viewImgs", (data, function) -> {
            LogUtils.d("dev viewImgs data = " + data);
            // Shows a portrait image browser over the urls, starting at the index of current; the
            // urls list is cast to ArrayList, and indexOf returns -1 when current is not in it.
            ImgsInfo imgsInfo = new Gson().fromJson(data, ImgsInfo.class);
            if (imgsInfo == null || imgsInfo.urls == null) {
                return;
            }
            ArrayList<String> imgList = (ArrayList<String>) imgsInfo.urls;
            MNImageBrowser.with(getActivity())
                    .setIndicatorHide(false)
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setCurrentPosition(imgList.indexOf(imgsInfo.current))
                    .setImageEngine(new GlideImageEngine())
                    .setImageList(imgList)
                    .show(view);
        });
        //下载
        webView.registerHandler("downLoad", (data, function) ->
                AppUtil.startDownloadIntent(getActivity(), JsonUtils.getValue(JsonUtils.getJSONObject(data), "url")));
        //海报转发
        webView.registerHandler("posterClick", (data, function) -> {
            // Shows a share-or-save dialog; each choice shows a progress view and then asks the
            // page for the image through getImage, which hides it on reply.
            LogUtils.d("dev posterClick data = " + data);
            PosterShareDialog posterShareDialog = PosterShareDialog.create("");
            posterShareDialog.show(((WebViewActivity) getActivity()).getSupportFragmentManager(), "posterShareDialog");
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
        });
    }

    /**
     * Lets MNImageBrowser load its pictures through the app's default image loader.
     */
    public class GlideImageEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView iv, View progressView) {
            ImageLoaderFactory.createDefault().display(context, iv, url);
        }
    }

    /**
     * Only RESULT_OK sends a file: CHOOSE_REQUEST_CODE passes the picked Uri, and
     * CHOOSE_CAMERA_REQUEST_CODE passes a file Uri built from imagePath. RESULT_CANCELED sends
     * nothing, and any other result code leaves the callbacks pending. Each callback is nulled
     * after it is answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                    if (uploadFile != null) {
                        // The intent can be null when the picker returns none, and then null is
                        // sent.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }

                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        // A null pick still gives a one-element array that holds null.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                case CHOOSE_CAMERA_REQUEST_CODE:
                    // An empty imagePath leaves both callbacks pending.
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (uploadFile != null) {
                            Uri result = Uri.fromFile(new File(imagePath));
                            uploadFile.onReceiveValue(result);
                            uploadFile = null;
                        }
                        if (uploadFiles != null) {
                            Uri result = Uri.fromFile(new File(imagePath));
                            uploadFiles.onReceiveValue(new Uri[]{result});
                            uploadFiles = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            answerFileInputWithNothing();
        }
    }

    /**
     * Answers the page's pending file input with nothing, so the web view takes the next one.
     */
    private void answerFileInputWithNothing() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    /**
     * event_wx_pay carries an Integer error code, sent to the page as a map under 'errCode', so 0
     * gives {"errCode":0}; the callback is then cleared, so each pay result is answered once.
     * event_refresh reloads the current page.
     */
    public void onEventMainThread(Message event) {
        if (event.what == R.id.event_wx_pay) {
            int errCode = (int) event.obj;
            Map<String, Object> params = new HashMap<>();
            params.put("errCode", errCode);
            String jsStr = JsonUtils.mapToJsonStr(params);
            //h5接收值
            if (wxPayFunction != null) {
                wxPayFunction.onCallBack(jsStr);
            }
            wxPayFunction = null;
        } else if (event.what == R.id.event_refresh) {
            webView.reload();
        }
    }

    //软键盘弹起
    public void keyBoardShow(int dy) {
        // After 100 ms, shrinks the web view to the screen height minus the keyboard height dy and
        // a 44dp bar, plus the status bar; at 3x density, 2000 - 800 - 132 + 72 gives 1140 px.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams mParams = webView.getLayoutParams();
                mParams.height = heightPixels - dy - APKUtils.dip2px(getActivity(), 44) + statusBarHeight;
                webView.setLayoutParams(mParams);
            }
        }, 100);
    }

    //软键盘关闭
    public void keyBoardHide() {
        // Needs RelativeLayout params, so the web view has to sit in a RelativeLayout;
        // MATCH_PARENT undoes the height that keyBoardShow set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is taken out of its parent before destroy, so it is detached when it is
        // released.
        view.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    //返回
    public void goBack() {
        // Walks back through web history first. With none left, a pushed screen opens
        // HomeWebActivity before finishing when getBottomActivity returns a WebViewActivity, so a
        // home screen is started when this one is the bottom of the stack.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (((WebViewActivity) getActivity()).isPush) {
                if (App.getInstance().getUiStateHelper().getBottomActivity() instanceof WebViewActivity) {
                    HomeWebActivity.start(getActivity(), false);
                }
            }
            getActivity().finish();
        }
    }

    /**
     * Builds one map per item holding its type as key, the content strings of its messages and its
     * unread flag, then replies to the latest getAllMsgPool request; with no stored request the
     * JSON is built and dropped.
     */
    public void setMsgAllData(List<MsgAllItem> msgAllItems) {
        List<Map<String, Object>> params = new ArrayList<>();
        //eg:[{key:'order',list:[str1,str2,str4],unread:false},{key:'order',list:[str1,str2,str4],unread:false}]
        {
            for (MsgAllItem item : msgAllItems) {
                Map<String, Object> param = new HashMap<>();
                param.put("key", item.type);
                List<String> list = new ArrayList<>();
                for (PushMsg pushMsg : item.msgs) {
                    list.add(pushMsg.content);
                }
                param.put("list", list);
                param.put("unread", item.unread);
                params.add(param);
            }
            String allJsonStr = JsonUtils.arrayToJsonStr(params);
            LogUtils.d("dev allJsonStr = " + allJsonStr);
            if (allMsgFunction != null) {
                allMsgFunction.onCallBack(allJsonStr);
            }
        }
    }

    /**
     * Replies to the latest getMoreMsgs request with hasMore, the content of each message in order
     * and the marker from msgsInfo.
     */
    public void setMsgsInfoData(MsgsInfo msgsInfo) {
        //eg: {hasMore:ture,list:[str1,str2,str3],marker:534645245234}
        LogUtils.d("getMoreMsg size = " + msgsInfo.msgs.size());
        Map<String, Object> param = new HashMap<>();
        param.put("hasMore", msgsInfo.hasMore);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < msgsInfo.msgs.size(); i++) {
            list.add(msgsInfo.msgs.get(i).content);
        }
        param.put("list", list);
        param.put("marker", msgsInfo.marker);
        String msgsJsonStr = JsonUtils.mapToJsonStr(param);
        LogUtils.d("dev msgsJsonStr = " + msgsJsonStr);
        if (getMoreMsgFunction != null) {
            getMoreMsgFunction.onCallBack(msgsJsonStr);
        }
    }

    /**
     * Passes the activity's JSON to the stored callback unchanged; nothing is sent if the page
     * never made the matching request.
     */
    public void addMsg(String json) {
        if (addMsgFunction != null) {
            addMsgFunction.onCallBack(json);
        }
    }

    /**
     * Replies to the latest clearMsgPool request, if any.
     */
    public void clear(String json) {
        if (clearMsgFunction != null) {
            clearMsgFunction.onCallBack(json);
        }
    }

    /**
     * Replies to the latest readMsgs request, if any.
     */
    public void readMsg(String json) {
        if (readMsgFunction != null) {
            readMsgFunction.onCallBack(json);
        }
    }

}
