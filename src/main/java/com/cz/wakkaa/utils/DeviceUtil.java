package com.cz.wakkaa.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id sent with sign-in requests. Android gives apps no IMEI, so the id is the system's
 * ANDROID_ID, or, where that is missing, a random id made once and kept in the app's settings.
 * It is never null or empty.
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_ID = "com.cz.wakkaa.DEVICE_ID";
    private static DeviceUtil instance;

    private DeviceUtil() {
    }

    public static synchronized DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    public String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = CommonUtil.getSysMap(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            CommonUtil.addSysMap(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
