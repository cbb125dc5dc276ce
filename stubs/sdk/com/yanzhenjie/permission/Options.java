/*
 * Stand-in for AndPermission's request options (com.yanzhenjie.permission): the kind of request
 * to build for an activity.
 */
package com.yanzhenjie.permission;

import android.app.Activity;

public class Options {

    private final Activity mActivity;

    Options(Activity activity) {
        mActivity = activity;
    }

    public PermissionRequest runtime() {
        return new PermissionRequest(mActivity);
    }
}
