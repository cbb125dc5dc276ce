package com.cz.wakkaa.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.bean.SplashList;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.auth.QuickLoginActivity;
import com.cz.wakkaa.ui.home.view.SplashDelegate;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import library.common.framework.image.ImageLoaderFactory;

/**
 * Launcher and splash screen. Started from the launcher it only routes: with a saved login it
 * opens home, which puts this screen back on top of itself while the home page loads beneath;
 * without one it opens the quick login screen with this screen on top. Started with
 * isShowSplash true it shows the splash items from the server one after another, each for its
 * duration, with a skip button counting down, then closes onto the screen below and asks home
 * for an update check.
 */
public class SplashActivity extends BaseActivity<SplashDelegate> {

    private static final String EXTRA_SHOW_SPLASH = "isShowSplash";
    /**
     * Seconds an item stays when the server gives no duration.
     */
    private static final int DEFAULT_DURATION = 3;

    MyLogic myLogic;
    private final Handler handler = new Handler();
    private List<SplashList.ItemsBean> items;
    private int itemIndex;
    private int secondsLeft;
    private boolean closed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                showSkip();
                handler.postDelayed(this, 1000);
            } else {
                showItem(itemIndex + 1);
            }
        }
    };

    public static void start(Context context, boolean isShowSplash) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_SHOW_SPLASH, isShowSplash);
        context.startActivity(intent);
    }

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_SPLASH, false)) {
            route();
            return;
        }
        myLogic = findLogic(new MyLogic(this));
        viewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.tv_skip) {
                close();
            } else if (view.getId() == R.id.iv_splash) {
                openItemPage();
            }
        }, R.id.tv_skip, R.id.iv_splash);
        myLogic.splashList();
    }

    /**
     * Home re-signs in with the saved session and shows the splash over itself (isShowSplash).
     */
    private void route() {
        if (AccountManager.getInstance().getUser() != null) {
            HomeWebActivity.start(this, true);
        } else {
            QuickLoginActivity.start(this);
            start(this, true);
        }
        finish();
    }

    private void showItem(int index) {
        if (items == null || index >= items.size()) {
            close();
            return;
        }
        itemIndex = index;
        SplashList.ItemsBean item = items.get(index);
        secondsLeft = item.duration > 0 ? item.duration : DEFAULT_DURATION;
        ImageLoaderFactory.createDefault().display(this, viewDelegate.splashImage, item.img);
        viewDelegate.skipText.setVisibility(View.VISIBLE);
        showSkip();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void showSkip() {
        viewDelegate.skipText.setText("跳过 " + secondsLeft);
    }

    /**
     * A tap on an item with a page opens that page over the screen below the splash.
     */
    private void openItemPage() {
        if (items == null || itemIndex >= items.size()) {
            return;
        }
        String url = items.get(itemIndex).url;
        if (!TextUtils.isEmpty(url)) {
            close();
            WebViewActivity.start(this, url);
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        // Home waits for this to start its update check.
        Message message = new Message();
        message.what = R.id.event_check_update;
        EventBus.getDefault().post(message);
        finish();
    }

    @Override
    protected void onSuccess(int what, Object result, String errcode) {
        super.onSuccess(what, result, errcode);
        switch (what) {
            case R.id.my_splash_list:
                SplashList splashList = (SplashList) result;
                items = splashList == null ? null : splashList.items;
                showItem(0);
                break;
        }
    }

    @Override
    protected void onFailure(int what, Object result, String errcode, String errmsg) {
        super.onFailure(what, result, errcode, errmsg);
        switch (what) {
            case R.id.my_splash_list:
                close();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the splash like the skip button.
        close();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
