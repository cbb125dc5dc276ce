package library.common;

import android.app.Application;

/**
 * Base Application of the framework. Keeps the running instance for static access and tracks the
 * activities of the process through its UiStateHelper.
 */
public class App extends Application {

    private static App instance;

    private UiStateHelper uiStateHelper;

    /**
     * Null until the Application's onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        uiStateHelper = new UiStateHelper();
        registerActivityLifecycleCallbacks(uiStateHelper);
    }

    public UiStateHelper getUiStateHelper() {
        return uiStateHelper;
    }
}
