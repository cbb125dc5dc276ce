package library.common.framework.ui.activity.presenter;

import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import library.common.framework.logic.IResponseHost;
import library.common.framework.task.Task;
import library.common.framework.ui.activity.view.IDelegate;

/**
 * Activity presenter. onCreate builds the delegate of getDelegateClass(), sets its root as the
 * content, runs its initWidget(intent) and then the no-argument onCreate() hook. The delegate
 * follows onResume/onPause (onShow/onHide) and onDestroy. Logic and task results, and the
 * EventBus messages of a registered subclass, arrive in onResponse on the main thread.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity implements IResponseHost {

    protected T viewDelegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        viewDelegate.create(this, null, getLayoutInflater());
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget(getIntent());
        onCreate();
    }

    /**
     * Runs once the delegate is built, bound and initialised.
     */
    protected void onCreate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.onShow();
    }

    @Override
    protected void onPause() {
        viewDelegate.onHide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDelegate.onDestroy();
    }

    /**
     * Returns logic; its results reach this activity's onResponse.
     */
    protected <L> L findLogic(L logic) {
        return logic;
    }

    /**
     * Returns task; its result reaches this activity's onResponse.
     */
    protected <K extends Task> K findTask(K task) {
        return task;
    }

    /**
     * This framework has no swipe-back gesture, so there is nothing to switch.
     */
    protected void setSwipeBackEnable(boolean enable) {
    }

    /**
     * Results for a destroyed activity are dropped.
     */
    @Override
    public void postResponse(Message msg) {
        if (!isDestroyed()) {
            onResponse(msg);
        }
    }

    protected void onResponse(Message msg) {
    }

    /**
     * EventBus messages (for subclasses that register) go on to onResponse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        onResponse(msg);
    }
}
