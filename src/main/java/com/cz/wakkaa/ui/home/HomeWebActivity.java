/*
 * Hosts the app's home web page through HomeWebDelegate and passes the page's requests to four
 * logic objects: auth, messages, account and live. Their asynchronous results come back to
 * onSuccess or onFailure, keyed by an R.id action, and are handed to the delegate. When started
 * without a url, it first signs in again for a stored user, and the auth_signin result then
 * requests the home url, which is loaded and stored in Constants.BASE_URL. File uploads take two
 * steps. First a token is requested, then the file goes to OSS on a background task, and the
 * fields videoPath and imgPoster carry the path between those steps.
 */
package com.cz.wakkaa.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.AliResource;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.auth.bean.WxLinkResp;
import com.cz.wakkaa.api.my.bean.PayInfoResp;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.db.msg.MsgAllItem;
import com.cz.wakkaa.db.msg.MsgsInfo;
import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.flow.FlowMachinStatus;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MsgLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.view.HomeWebDelegate;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.LinkWxDialog;
import com.cz.wakkaa.ui.widget.dialog.UpgradeDialog;
import com.cz.wakkaa.utils.FileSizeUtil;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.OSSClientUtil;
import com.cz.wakkaa.utils.SoftKeyBoardListener;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.common.framework.task.Task;
import library.common.framework.task.TaskExecutor;
import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;
import library.common.util.LogUtils;

public class HomeWebActivity extends BaseActivity<HomeWebDelegate> {

    /**
     * Intent extra key; the value "msg" switches the page to the message list in onNewIntent and
     * onResume.
     */
    public static final String TYPE = "type";
    AuthLogic authLogic;
    MsgLogic msgLogic;
    MyLogic myLogic;
    LiveLogic liveLogic;
    private String title;
    private String url;
    private boolean isShowSplash;
    /**
     * Only onNewIntent fills jumpType, liveId and bundleId, never onCreate. A non-empty jumpType
     * makes the next back press reopen the live room, after which all three are cleared.
     */
    public String jumpType;
    private String liveId;
    private String bundleId;

    /**
     * Time of the last "press again to exit" toast; a second back press within 2000 ms of it
     * exits.
     */
    private long exitTime = 0;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Carries a live room's id and bundle so that back can return to it, but the activity reads
     * these extras only when it is reused and receives them through onNewIntent.
     */
    public static void startProduct(Context context, String title, String url, String type,String id,String bundleId) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("jumpType", type);
        intent.putExtra("liveId", id);
        intent.putExtra("bundleId", bundleId);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isShowSplash) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra("isShowSplash", isShowSplash);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every other activity in the task, so this screen becomes
     * the only one left.
     */
    public static void startTop(Context context, boolean isShowSplash) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra("isShowSplash", isShowSplash);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Class<HomeWebDelegate> getDelegateClass() {
        return HomeWebDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Restores the image path that onSaveInstanceState stored, so a picture pick that was
        // pending when the activity was recreated is not lost.
        if (savedInstanceState != null) {
            viewDelegate.imagePath = savedInstanceState.getString("imagePath");
        }
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isShowSplash = getIntent().getBooleanExtra("isShowSplash", false);
        // The splash screen opens on top while this activity keeps setting itself up underneath.
        if (isShowSplash) {
            //显示SplashAct
            SplashActivity.start(this, true);
        }
        // The results of every call on these logic objects arrive in onSuccess or onFailure under
        // the action ids switched on there.
        authLogic = findLogic(new AuthLogic(this));
        msgLogic = findLogic(new MsgLogic(this));
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
        UserInfo userInfo = AccountManager.getInstance().getUser();
        // 在本地加载url地址
        if (TextUtils.isEmpty(url)) {
            // 登陆到服务器
            if (userInfo != null) resignin();
        } else {
            viewDelegate.loadUrl(title, url);
        }
        //监听键盘高度
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.d("levin keyBoardShow height = " + height);
                viewDelegate.keyBoardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.d("levin keyBoardHide");
                viewDelegate.keyBoardHide();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent in onResume still returns the original launch
        // intent and not this one.
        String type = intent.getStringExtra(TYPE);
        String url = intent.getStringExtra("url");
        jumpType = intent.getStringExtra("jumpType");
        liveId = intent.getStringExtra("liveId");
        bundleId = intent.getStringExtra("bundleId");
        // 消息列表
        if (!TextUtils.isEmpty(type) && type.equals("msg")) {
            viewDelegate.showLoadView();
            myLogic.msgsUrl();
        } else if (!TextUtils.isEmpty(url)) {
            //重定向url
            viewDelegate.loadUrl(title, url);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this reads the launch intent, an activity started with type "msg" asks for the
        // message list URL again on every resume.
        String type = getIntent().getStringExtra(TYPE);
        // 消息列表
        if (!TextUtils.isEmpty(type) && type.equals("msg")) {
            viewDelegate.showLoadView();
            myLogic.msgsUrl();
        }
    }

    /**
     * Each of these message calls goes straight to MsgLogic. The results return in onSuccess as
     * msg_find_all, msg_find_msgs, msg_add, msg_read and msg_clear.
     */
    public void findAll(List<String> nims) {
        msgLogic.findAll(nims);
    }

    public void findMsgs(String nim, long wrapId, int limit) {
        msgLogic.findMsgs(nim, wrapId, limit);
    }

    public void addMsg(final PushMsg msg) {
        msgLogic.addMsg(msg);
    }

    public void readMsg(String nim) {
        msgLogic.readMsg(nim, 1);
    }

    public void clearMsg(String nim) {
        msgLogic.clearMsg(nim);
    }

    /**
     * The result arrives as my_home_url. On failure, the error view's retry button calls this
     * again.
     */
    public void homeUrl() {
        myLogic.homeUrl();
    }

    // 重自动登录
    public void resignin() {
        // The loading view stays up until my_home_url hides it, which happens after auth_signin
        // succeeds and homeUrl is called.
        viewDelegate.showLoadView();
        authLogic.resignin();
    }

    /**
     * 支付交易
     *
     * @param tradeId
     */
    public void payTrade(String tradeId) {
        // The request body is the JSON form of this one-entry map, sent with the channel "wechat".
        // The progress shown here is hidden by the my_pay_trade success, which starts WeChat pay,
        // or by its failure.
        Map<String, Object> param = new HashMap<>();
        param.put("appId", "YOUR_WECHAT_APP_ID");
        String params = JsonUtils.mapToJsonStr(param);
        viewDelegate.showProgress("",true);
        myLogic.payTrade(tradeId, params, "wechat");
    }
    private String videoPath;

    public void uploadVideo(String videoPath, String type) {
        // Kept in a field because the upload itself runs later, when the upload_video_toke token
        // arrives. Only one video path can be pending at a time.
        this.videoPath = videoPath;
        String fileName = getFileName("file://" + videoPath);
        // The size is cast to int, so any fractional part is dropped.
        int size = (int) FileSizeUtil.getFileOrFilesSize(videoPath, 1);
        LogUtils.d("video = " + videoPath + " fileName = " + fileName + " size = " + size);
        authLogic.uploadFile(type,fileName,size);
    }
    private String imgPoster;
    private Long taskId;
    public void uploadImg(String imgPath, String type, Long taskId) {
        this.imgPoster=imgPath;
        // taskId is handed back with the poster result in upload_video_poser, so the delegate can
        // match it to its request.
        this.taskId = taskId;
        String fileName = getFileName("file://" + imgPath);
        int size = (int) FileSizeUtil.getFileOrFilesSize(imgPath, 1);
        LogUtils.d("imgPath = " + imgPath + " fileName = " + fileName + " size = " + size);
        authLogic.uploadVideoPoster(type,fileName,size);
    }


    public String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.e("file", "file path is empty!");
            return "";
        }
        //获得路径
        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        File f = new File(path);
        //获得文件名
        String fileName = f.getName();
        return fileName;
    }

    public void watchAudioVideo(String id, String type, String bundleId) {

        // The result arrives through LiveLogic's callback; it has no case in onSuccess here.
        liveLogic.watchAudioVideo( id, type,bundleId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imagePath is saved only when non-empty, and onCreate reads it back.
        if (viewDelegate != null && !TextUtils.isEmpty(viewDelegate.imagePath)) {
            outState.putString("imagePath", viewDelegate.imagePath);
        }
    }

    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);
        if (viewDelegate != null) {
            if (msg.what == R.id.event_check_update) {
                // The update check is posted 1000 ms later on the main looper, and its result
                // arrives as my_check_update.
                new Handler().postDelayed(() -> myLogic.checkUpdate(APKUtils.getVerName(this)), 1000);
            } else if (msg.what == R.id.event_wx_pay || msg.what == R.id.event_refresh) {
                viewDelegate.onEventMainThread(msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All activity results, such as picked images, are handled by the delegate.
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSuccess(int action, Object object, String errcode) {
        super.onSuccess(action, object, errcode);
        switch (action) {
            case R.id.auth_signin:
                LoginResp loginResp = (LoginResp) object;
                // The login response is saved before homeUrl is requested; this is the second step
                // of the startup chain that resignin begins.
                AccountManager.getInstance().saveLoginResp(loginResp);
                homeUrl();
                break;
            case R.id.msg_add:
                String nim = (String) object;
                viewDelegate.addMsg(nim);
                break;
            case R.id.msg_read:
                String nimRead = (String) object;
                viewDelegate.readMsg(nimRead);
                break;
            case R.id.msg_clear:
                String nimClear = (String) object;
                viewDelegate.clear(nimClear);
                break;
            case R.id.msg_find_all:
                List<MsgAllItem>list= (List<MsgAllItem>) object;
                viewDelegate.setMsgAllData(list);
                break;
            case R.id.msg_find_msgs:
                MsgsInfo msgsInfo = (MsgsInfo) object;
                viewDelegate.setMsgsInfoData(msgsInfo);
                break;
            case R.id.my_check_update:
                VersionInfo versionInfo = (VersionInfo) object;
                LogUtils.d("levin versionInfo = ", new Gson().toJson(versionInfo));
                // The upgrade dialog appears only for a version that the user has not closed before.
                if (!TextUtils.isEmpty(versionInfo.version)
                        && !versionInfo.version.equals(CommonUtil.getSysMap(Constants.SHARED_IGNORE_VERSION))) {
                    showUpgradeDialog(versionInfo);
                }
                break;
            case R.id.msg_unread_msgs:
                int size = (int) object;
                LogUtils.d("pushMsg msgs num = " + size);
                break;
            case R.id.my_pay_trade:
                viewDelegate.hideProgress();
                PayInfoResp payInfoResp = (PayInfoResp) object;
                // The pay info from the server goes to the WeChat helper to open payment.
                WxHelper.getInstance(this).wxPay(payInfoResp.payInfo);
                break;
            case R.id.my_home_url:
                viewDelegate.hideLoadView();
                String homeUrl= (String) object;
                LogUtils.i("msgUrls8888",homeUrl);
                // Overwrites the shared base URL, so later reads of Constants.BASE_URL anywhere
                // get the home URL the server supplied.
                Constants.BASE_URL=homeUrl;
                viewDelegate.loadUrl(title,homeUrl);
                LogUtils.i("msgUrls1111",homeUrl);
                // Loads the home url first, then refreshes the delegate's handler.
                viewDelegate.refreshHandler();
                break;
            case R.id.my_msgs_url:
                viewDelegate.hideLoadView();
                String msgsUrl= (String) object;
                Log.i("msgUrls",msgsUrl);
                viewDelegate.loadUrl("消息列表",msgsUrl,false);
                break;
            case R.id.upload_video_toke:
                // The token response starts the second upload step. Its outcome returns as
                // upload_video_res, or through onFailure.
                uploadVideoRes((AliResource) object,R.id.upload_video_res);
                break;
            case R.id.upload_video_res:
                AliResource aliResource= (AliResource) object;
                viewDelegate.setUploadVideo(aliResource);
                break;
            case R.id.auth_wx_is_linked:
                viewDelegate.hideLoadView();
                String isLinked= (String) object;
                Log.i("isLinkedisLinked",isLinked);
                // "1" means the account is already linked to WeChat, so no dialog is shown. Any
                // other value opens the link dialog.
                if (isLinked.equals("1"))return ;
                LinkWxDialog.create().show( getSupportFM(),"linkWxDialog");
                break;
            case R.id.auth_signin_link:
                viewDelegate.hideLoadView();
                // The sign-in link response may show a change-binding prompt; see wxLinkFlow.
                wxLinkFlow(object);
                break;
            case R.id.upload_video_poser:
                AliResource aliResourcePoster= (AliResource) object;
                viewDelegate.setUploadPoster(aliResourcePoster,taskId);
                break;
            case R.id.upload_video_poster_toke:
                // Same two-step flow as the video, but it uploads the imgPoster path and reports
                // as upload_video_poser.
                uploadPosterRes((AliResource) object,R.id.upload_video_poser);
                break;
        }
    }

    private void uploadPosterRes(final AliResource aliResource, final int what) {
        uploadTaskFile(aliResource,what,imgPoster);
    }

    private void uploadVideoRes(final AliResource aliResource, final int what) {
        uploadTaskFile(aliResource,what,videoPath);

    }

    /**
     * Runs the OSS upload off the main thread. The result starts with errcode "-1" and is switched
     * to "0" only when postAvatar returns a non-empty value; otherwise it gets the upload_fail
     * message. The AliResource is attached either way, and the task id `what` picks the onSuccess
     * case.
     */
    private void uploadTaskFile(final AliResource aliResource, final int what,final String path) {
        TaskExecutor.getInstance().execute(findTask(new Task<InfoResult<AliResource>>(what,this) {
            @Override
            public InfoResult<AliResource> doInBackground() {
                String avatar = OSSClientUtil.postAvatar(aliResource, path, HomeWebActivity.this);
                InfoResult<AliResource> result = new InfoResult<>("-1");
                result.setResult(aliResource);
                if(!TextUtils.isEmpty(avatar)){
                    result.setErrcode("0");
                }else{
                    result.setErrmsg(getString(R.string.upload_fail));
                }
                return result;
            }
        }));
    }

    /**
     * Any ok other than "0", or a missing linkedUser, ends with the success toast. Otherwise the
     * WeChat account belongs to another user, who is shown as nick plus a space plus mobile, or
     * the nick alone when mobile is empty. On confirm, the flow type is set and WeChat auth starts
     * again. Cancel only hides the loading view, and the dialog is dismissed only on confirm.
     */
    private void wxLinkFlow(Object object) {
        WxLinkResp resp= (WxLinkResp) object;
        Log.i("wxLinkRespwxLinkResp",new Gson().toJson(resp));
        if (!resp.ok.equals("0")||resp.linkedUser==null){
            viewDelegate.showToast("绑定成功");
            return ;
        }
        String nick=resp.linkedUser.nick;
        String owner="";
        if (!TextUtils.isEmpty(resp.linkedUser.mobile)){
            owner=nick +" "+ resp.linkedUser.mobile;
        }else {
            owner=nick;
        }
        IOSDialog dialog=new IOSDialog(this, R.style.dialog, "该微信已被<"+owner+">绑定\n是否更换绑定", new IOSDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                viewDelegate.hideLoadView();
                if (confirm) {
                    FlowMachinStatus.getInstance().setFlowType(2);
                    WxHelper.getInstance(HomeWebActivity.this).wxAuth();
                    dialog.dismiss();
                }
            }
        });
        dialog.setTitle(getString(R.string.change_bind_wx)).setPositiveButton(getString(R.string.change_bind)).show();
    }

    @Override
    protected void onFailure(int action, Object object, String errcode, String errmsg) {
        super.onFailure(action, object, errcode, errmsg);
        switch (action) {
            // These failures all hide the progress and report through sendOnFailVideo, including
            // payment.
            case R.id.upload_video_poster_toke:
            case R.id.upload_video_toke:
            case R.id.upload_video_poser:
            case R.id.upload_video_res:
            case R.id.my_pay_trade:
                viewDelegate.hideProgress();
                viewDelegate.sendOnFailVideo(errmsg);
                break;
            case R.id.my_home_url:
                // Shows an error view whose click retries homeUrl, and also toasts the same
                // message.
                viewDelegate.showLoadError(errmsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //刷新数据
                        homeUrl();
                    }
                });
                viewDelegate.showToast(errmsg);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Product flow: the delegate's landscape value "2" opens the landscape live screen, any
        // other value opens the portrait one. The context is then cleared so the next back press
        // behaves normally, and the web history still steps back once.
        if (!TextUtils.isEmpty(jumpType)) {
            if (viewDelegate.landscape.equals("2")){
                startLive(2);
            }else {
                startLive(0);
            }
            jumpType = null;
            liveId = null;
            bundleId = null;
            viewDelegate.goBack();
        } else if (!viewDelegate.goBack()) {
            // The double-press exit applies only to a home launch with an empty url. For example,
            // a second press 1500 ms after the toast exits, but one 2500 ms later shows the toast
            // again. A page opened with a url closes on the first press once its history is used
            // up.
            if ((System.currentTimeMillis() - exitTime) > 2000 && TextUtils.isEmpty(url)) {
                ToastHelper.showToast(this, "再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                // The video player may consume the press, for example to leave full screen, before
                // the activity closes.
                if (NiceVideoPlayerManager.instance().onBackPressd()) return;
                super.onBackPressed();
            }
        }

    }

    /**
     * 2 selects HLiveActivity; every other value selects LiveActivity. Both receive the stored
     * liveId and bundleId.
     */
    public void startLive(int landscape) {

        if (landscape == 2) {
            HLiveActivity.start(this, liveId, bundleId);
        } else {
            LiveActivity.start(this, liveId, bundleId);

        }
    }

    public void showUpgradeDialog(VersionInfo versionInfo) {

        // Any exception from creating or showing the dialog is printed and swallowed, so a failed
        // update prompt does not crash this screen.
        try {
            UpgradeDialog.create(versionInfo).show( getSupportFM(),
                    "upgradeDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Public so that other code holding this activity can show dialog fragments on it.
     */
    public   FragmentManager getSupportFM(){
        return getSupportFragmentManager();
    }

}
