/*
 * Base for app activities built on ActivityPresenter with a view delegate. On create it reports
 * app start to the push agent and registers with the event bus, and it unregisters on destroy.
 * Each response it receives is sorted into onSuccess or onFailure, which subclasses override; both
 * are empty here.
 */
package com.cz.wakkaa.base;

import android.os.Bundle;
import android.os.Message;

import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;
import com.cz.wakkaa.utils.EventBusHelper;
import com.umeng.message.PushAgent;

import library.common.framework.ui.activity.presenter.ActivityPresenter;
import library.common.framework.ui.activity.view.IDelegate;

public abstract class BaseActivity<T extends IDelegate> extends ActivityPresenter<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        EventBusHelper.register(this);
    }

    /**
     * Splits a message by its payload. An InfoResult goes to onSuccess when isSuccess holds,
     * otherwise to onFailure with its code and message. msg.what is passed through so subclasses
     * can tell requests apart.
     */
    protected void onResponse(Message msg) {
        super.onResponse(msg);
        if (msg.obj instanceof InfoResult) {
            InfoResult<Object> result = (InfoResult<Object>) msg.obj;
            if (result.isSuccess()) {
                onSuccess(msg.what, result.getResult(), result.getErrcode());
            } else if ("5".equals(result.getErrcode())) {
                AccountManager.getInstance().saveLoginResp(null);
                QuickLoginActivity.startSingleTop(this);
                onFailure(msg.what, result.getResult(), result.getErrcode(), result.getErrmsg());
            } else {
                onFailure(msg.what, result.getResult(), result.getErrcode(), result.getErrmsg());
            }
        } else {
            // A payload that is not an InfoResult carries no error code, so errcode is null and
            // the message text comes from NetworkError.
            onFailure(msg.what, msg.obj, null, NetworkError.errorMsg(getApplicationContext(), msg.obj));
        }
    }

    protected void onSuccess(int what, Object result, String errcode) {
    }

    protected void onFailure(int what, Object result, String errcode, String errmsg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
