package com.cz.wakkaa;

import com.cz.wakkaa.base.Constants;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.lePlay.LelinkHelper;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import library.common.App;
import library.common.util.LogUtils;

/**
 * The Application. Push starts at launch only once the user has agreed to the terms (the
 * agreement dialogs start it the first time); the casting helper is shared by all screens.
 */
public class AppDroid extends App {

    private static AppDroid context;

    private LelinkHelper lelinkHelper;

    /**
     * Null until onCreate has run.
     */
    public static AppDroid getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (CommonUtil.getSysBoolMap(Constants.SHARED_AGREED, false)) {
            initPushSDK();
        }
    }

    /**
     * The one casting helper of the app, created on first use.
     */
    public LelinkHelper getLelinkHelper() {
        if (lelinkHelper == null) {
            lelinkHelper = new LelinkHelper(this);
        }
        return lelinkHelper;
    }

    /**
     * Registers this device for push messages.
     */
    public void initPushSDK() {
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.i("push", "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                LogUtils.e("push", "register failed: " + code + " " + msg);
            }
        });
    }
}
