/*
 * Stand-in for the Umeng push agent (com.umeng.message.PushAgent): registers the device for push
 * messages and counts app starts. No push service is reachable here; registration gives the
 * device a token of its own (the same for the whole process), reported on the main looper.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final String mDeviceToken = UUID.randomUUID().toString().replace("-", "");
    private int mAppStarts;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Counts a start of the app (called as each screen starts). */
    public void onAppStart() {
        mAppStarts++;
        Log.d("PushAgent", "app start " + mAppStarts);
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(mDeviceToken);
            }
        });
    }
}
