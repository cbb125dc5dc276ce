/*
 * Stand-in for the Tencent SuperPlayer kit's usage report (com.tencent.liteav.demo.play.net):
 * there is no report service here, so each report goes to the Android log.
 */
package com.tencent.liteav.demo.play.net;

import android.util.Log;

public class LogReport {

    private static final LogReport INSTANCE = new LogReport();

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void uploadLogs(String action, long usedTime, int fileId) {
        Log.i("LogReport", "action=" + action + " usedTime=" + usedTime + " fileId=" + fileId);
    }
}
