/*
 * Stand-in for AndPermission (com.yanzhenjie.permission.AndPermission): entry point of the
 * runtime-permission requests, AndPermission.with(activity).runtime().permission(...)
 * .onGranted(...).onDenied(...).start().
 */
package com.yanzhenjie.permission;

import android.app.Activity;

public class AndPermission {

    public static Options with(Activity activity) {
        return new Options(activity);
    }
}
