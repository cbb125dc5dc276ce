package com.cz.wakkaa.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;

import library.common.framework.logic.IResponseHost;
import library.common.framework.task.Task;
import library.common.framework.ui.activity.view.IDelegate;

/**
 * Dialog presenter, the DialogFragment twin of BaseActivity. onCreateView builds the delegate of
 * getDelegateClass(), runs its initWidget(getArguments()) and then the no-argument onCreate()
 * hook, while the dialog exists but has no content yet (so the hook may still request window
 * features). Logic and task results reach onSuccess/onFailure as in BaseActivity, also after the
 * dialog was dismissed (callers dismiss right after sending and report the answer by toast).
 */
public abstract class BaseDialog<T extends IDelegate> extends DialogFragment implements IResponseHost {

    protected T viewDelegate;
    private boolean delegateDestroyed;
    /**
     * Kept so answers arriving after dismissal still have a context.
     */
    private Activity hostActivity;

    protected abstract Class<T> getDelegateClass();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        delegateDestroyed = false;
        hostActivity = getActivity();
        viewDelegate.create(hostActivity, this, inflater);
        viewDelegate.initWidget(getArguments());
        onCreate();
        return viewDelegate.getRootView();
    }

    /**
     * Runs once the delegate is built, bound and initialised, before the dialog gets its content.
     */
    protected void onCreate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.onShow();
    }

    @Override
    public void onPause() {
        viewDelegate.onHide();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewDelegate != null && !delegateDestroyed) {
            delegateDestroyed = true;
            viewDelegate.onDestroy();
        }
    }

    protected <L> L findLogic(L logic) {
        return logic;
    }

    protected <K extends Task> K findTask(K task) {
        return task;
    }

    @Override
    public void postResponse(Message msg) {
        if (viewDelegate != null) {
            onResponse(msg);
        }
    }

    protected void onResponse(Message msg) {
        if (msg.obj instanceof InfoResult) {
            InfoResult<Object> result = (InfoResult<Object>) msg.obj;
            if (result.isSuccess()) {
                onSuccess(msg.what, result.getResult(), result.getErrcode());
            } else if ("5".equals(result.getErrcode())) {
                AccountManager.getInstance().saveLoginResp(null);
                QuickLoginActivity.startSingleTop(hostActivity);
                onFailure(msg.what, result.getResult(), result.getErrcode(), result.getErrmsg());
            } else {
                onFailure(msg.what, result.getResult(), result.getErrcode(), result.getErrmsg());
            }
        } else {
            onFailure(msg.what, msg.obj, null, NetworkError.errorMsg(hostActivity, msg.obj));
        }
    }

    protected void onSuccess(int what, Object result, String errcode) {
    }

    protected void onFailure(int what, Object result, String errcode, String errmsg) {
    }
}
