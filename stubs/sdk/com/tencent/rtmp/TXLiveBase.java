/*
 * Stand-in for the Tencent LiteAV base settings (com.tencent.rtmp): the process-wide app id the
 * players are licensed under. The stand-in players need none, so the id is taken and not kept.
 */
package com.tencent.rtmp;

public class TXLiveBase {

    public static void setAppID(String appId) {
    }
}
