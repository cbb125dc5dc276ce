package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.home.view.SettingDelegate;

import library.common.util.APKUtils;

/**
 * Settings screen. On open it asks the server for the latest version, so the version row can mark
 * an update and offer it when tapped.
 */
public class SettingActivity extends BaseActivity<SettingDelegate> {

    MyLogic myLogic;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        myLogic = findLogic(new MyLogic(this));
        myLogic.checkUpdate(APKUtils.getVerName(this));
    }

    @Override
    protected void onSuccess(int what, Object result, String errcode) {
        super.onSuccess(what, result, errcode);
        switch (what) {
            case R.id.my_check_update:
                // Until this arrives, tapping the version row does nothing.
                viewDelegate.setVersionInfo((VersionInfo) result);
                break;
        }
    }
}
