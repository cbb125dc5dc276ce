/*
 * Shows a web page whose source depends on how the screen was launched. The start overloads put a
 * title and either a url or an int type into the intent. onCreate reads these back, and
 * requestData then picks the content. For the about-us and message types it asks MyLogic for
 * content behind a loading view. The protocol types build a URL from Constants.PROTOCOL, and any
 * other type loads the passed url as is. Results come back through onSuccess and onFailure, keyed
 * by request id, and are handed to the WebViewDelegate. The delegate also receives keyboard
 * changes, the selected events, activity results and back presses.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.db.msg.MsgAllItem;
import com.cz.wakkaa.db.msg.MsgsInfo;
import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.logic.MsgLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.view.WebViewDelegate;
import com.cz.wakkaa.utils.SoftKeyBoardListener;

import java.util.List;

import library.common.util.LogUtils;

public class WebViewActivity extends BaseActivity<WebViewDelegate> {

    /*1、关于我们
    2、服务协议
    3、消息详情
    4、隐私政策*/
    public static int TYPE_ABOUT_US = 1;
    public static int TYPE_USER_PROTOCOL = 2;
    public static int TYPE_PRIVACY_POLICY = 4;
    public static int TYPE_MESSAGE = 3;
    private String title;
    private String url;
    /**
     * Read from the "type" extra with a default of 0, which matches none of the TYPE constants and
     * so selects the plain-url branch of requestData.
     */
    private int type;
    public boolean isPush = false;

    MyLogic myLogic;
    MsgLogic msgLogic;


    /**
     * No "type" extra is put, so onCreate reads type 0 and requestData loads url directly;
     * SettingDelegate opens its links this way.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        start(context, "", url);
    }


    public static void start(Context context, int type) {
        start(context, "", type);
    }

    /**
     * No "url" extra is put, so url starts null and only the protocol branches of requestData give
     * it a value.
     */
    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both logic objects must exist before requestData below, because the about-us and message
        // branches call into them.
        myLogic = findLogic(new MyLogic(this));
        msgLogic = findLogic(new MsgLogic(this));
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);
        viewDelegate.setTitle(title);
        // Runs after the extras are read, since it branches on type and falls back to url.
        requestData();
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                viewDelegate.keyBoardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                viewDelegate.keyBoardHide();
            }
        });
    }

    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);
        // Only the pay and refresh events reach the delegate; all other messages get just the base
        // handling.
        if (msg.what == R.id.event_wx_pay || msg.what == R.id.event_refresh) {
            viewDelegate.onEventMainThread(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also called again by the retry listener in onFailure, so each call must rebuild its state
     * from type alone.
     */
    public void requestData() {
        if (type == TYPE_ABOUT_US) { //关于我们
            viewDelegate.showLoadView();
            myLogic.aboutUs();
        } else if (type == TYPE_USER_PROTOCOL) {//用户协议
            url = Constants.PROTOCOL;

            if ("release".equals("debug")) {
                url = Constants.DEBUG_PROTOCOL;
            }
            // The "MEDIA_ID" placeholder in the template becomes "100505" and "1" is appended; the
            // privacy branch appends "2", and SettingDelegate uses "3" for its about link.
            url = url.replace("MEDIA_ID", "100505") + "1";
            viewDelegate.loadUrl(url);

        } else if (type == TYPE_PRIVACY_POLICY) {//隐私政策
            url = Constants.PROTOCOL;
            if ("release".equals("debug")) {
                url = Constants.DEBUG_PROTOCOL;
            }
            url = url.replace("MEDIA_ID", "100505") + "2";
            viewDelegate.loadUrl(url);
        } else if (type == TYPE_MESSAGE) {
            // isPush is set only on this branch; the page URL itself arrives later in onSuccess
            // under my_msgs_url.
            isPush = true;
            viewDelegate.showLoadView();
            myLogic.msgsUrl();
        } else {//接收url
            // url is null here when the int start was used with a type that matches no branch.
            viewDelegate.loadUrl(url);
        }
    }


    /**
     * These pass-throughs only fire MsgLogic requests; each answer comes back in onSuccess under
     * its msg_* id and goes on to the delegate.
     */
    public void findAll(List<String> typeList) {
        msgLogic.findAll(typeList);
    }


    public void findMsgs(String type, long marker, int limit) {
        msgLogic.findMsgs(type, marker, limit);
    }

    //添加一条消息
    public void addMsg(PushMsg pushMsg) {
        msgLogic.addMsg(pushMsg);
    }

    //将某个消息已读
    public void readMsg(String msgKey) {
        msgLogic.readMsg(msgKey, 1);
    }

    //清空某个类型消息
    public void clearMsg(String type) {
        msgLogic.clearMsg(type);
    }

    @Override
    protected void onSuccess(int requestId, Object object, String errcode) {
        super.onSuccess(requestId, object, errcode);
        // Each case casts object to the type its request returns, so a mismatch throws
        // ClassCastException.
        switch (requestId) {
            case R.id.my_about_us://关于我们
            case R.id.my_terms://服务协议
                viewDelegate.hideLoadView();
                String content = (String) object;
                // About-us and terms content is page markup, loaded as data, whereas the message
                // case receives a URL to load.
                viewDelegate.loadDataWithBaseURL(content);
                break;
            case R.id.my_msgs_url: //消息详情
                viewDelegate.hideLoadView();
                String msgsUrl = (String) object;
                viewDelegate.loadUrl(msgsUrl);
                break;
            case R.id.msg_unread_msgs: //获取未读消息数
                // The unread count is only logged, not shown.
                int num = (Integer) object;
                LogUtils.d("pushMsg msgs num = " + num);
                break;
            case R.id.msg_find_all: //查询所有类型消息
                List<MsgAllItem> list = (List<MsgAllItem>) object;
                viewDelegate.setMsgAllData(list);
                break;
            case R.id.msg_find_msgs: //查询某一类消息
                MsgsInfo msgsInfo = (MsgsInfo) object;
                viewDelegate.setMsgsInfoData(msgsInfo);
                break;
            case R.id.msg_add: //添加一条消息
                String addMsg = (String) object;
                viewDelegate.addMsg(addMsg);
                break;
            case R.id.msg_read: //将某个消息已读
                String readMsg = (String) object;
                viewDelegate.readMsg(readMsg);
                break;
            case R.id.msg_clear: //清空某个类型消息
                String clearMsg = (String) object;
                viewDelegate.clear(clearMsg);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object object, String code, String msg) {
        super.onFailure(requestId, object, code, msg);
        // Only the about-us and terms requests get an error view; its retry click reruns
        // requestData for the same type, and other failures fall to the base class alone.
        switch (requestId) {
            case R.id.my_about_us://关于我们
            case R.id.my_terms://服务协议
                viewDelegate.showLoadError(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
                viewDelegate.showToast(msg);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether back pages through history or closes the
        // screen is left to the delegate.
        viewDelegate.goBack();
    }
}
