/*
 * Stand-in for the Tencent LiteAV base settings (com.tencent.rtmp): the process-wide app id the
 * players are licensed under. The stand-in keeps the id it was told.
 */
package com.tencent.rtmp;

public class TXLiveBase {

    private static String sAppId;

    public static void setAppID(String appId) {
        sAppId = appId;
    }

    static String getAppID() {
        return sAppId;
    }
}
