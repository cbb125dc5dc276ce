/*
 * Stand-in for AndPermission's runtime-permission request (com.yanzhenjie.permission): answers
 * from the real permission state (ContextCompat.checkSelfPermission). All granted: onGranted with
 * them all; otherwise onDenied with those not granted. The answer comes at start().
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Activity mActivity;
    private List<String> mPermissions = new ArrayList<>();
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    PermissionRequest(Activity activity) {
        mActivity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        mPermissions = Arrays.asList(permissions);
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    /**
     * No permission prompt is ever shown; permissions not yet granted go straight to onDenied,
     * unlike AndPermission, which first asks the user for them.
     */
    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(new ArrayList<>(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
