/*
 * Portrait-locked screen that keeps the url passed at launch for its delegate to read through
 * getUrl. It closes itself when the event_screen_start response arrives.
 */
package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.home.view.ScreeningDelegate;

public class ScreeningActivity extends BaseActivity<ScreeningDelegate> {

    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ScreeningActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected Class<ScreeningDelegate> getDelegateClass() {
        return ScreeningDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Orientation is forced to portrait before the url extra is read.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        url = getIntent().getStringExtra("url");
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onResponse(Message msg) {
        // The start event hides the progress and finishes the screen; every other message goes to
        // the base class handler.
        if (msg.what == R.id.event_screen_start) {
            viewDelegate.hideProgress();
            finish();
        } else {
            super.onResponse(msg);
        }
    }

}
