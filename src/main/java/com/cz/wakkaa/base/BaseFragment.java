package com.cz.wakkaa.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;

import library.common.framework.logic.IResponseHost;
import library.common.framework.task.Task;
import library.common.framework.ui.activity.view.IDelegate;

/**
 * Fragment presenter, the Fragment twin of BaseActivity. The first onCreateView builds the
 * delegate of getDelegateClass(), runs its initWidget(getArguments()) and then the no-argument
 * onCreate() hook; later onCreateView calls (a pager re-attaching the fragment) give back the
 * same root, so the hook runs once per fragment. The delegate follows onResume/onPause
 * (onShow/onHide) and onDestroy. Logic results reach onSuccess/onFailure as in BaseActivity
 * until onDestroy.
 */
public abstract class BaseFragment<T extends IDelegate> extends Fragment implements IResponseHost {

    protected T viewDelegate;
    private boolean destroyed;
    private Activity hostActivity;

    protected abstract Class<T> getDelegateClass();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (viewDelegate == null || destroyed) {
            try {
                viewDelegate = getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error", e);
            }
            destroyed = false;
            hostActivity = getActivity();
            viewDelegate.create(hostActivity, this, inflater);
            viewDelegate.initWidget(getArguments());
            onCreate();
        }
        View root = viewDelegate.getRootView();
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    /**
     * Runs once the delegate is built, bound and initialised.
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
        if (viewDelegate != null && !destroyed) {
            destroyed = true;
            viewDelegate.onDestroy();
        }
    }

    protected <L> L findLogic(L logic) {
        return logic;
    }

    protected <K extends Task> K findTask(K task) {
        return task;
    }

    /**
     * Results for a destroyed fragment are dropped.
     */
    @Override
    public void postResponse(Message msg) {
        if (viewDelegate != null && !destroyed) {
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
