/*
 * Stand-in for the Tencent LiteAV constants (com.tencent.rtmp): player event codes, event bundle
 * keys, render rotation and render mode. Values are the stand-in's own: events are positive,
 * errors negative.
 */
package com.tencent.rtmp;

public class TXLiveConstants {

    // Player events
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 101;
    public static final int PLAY_EVT_PLAY_BEGIN = 102;
    public static final int PLAY_EVT_PLAY_PROGRESS = 103;
    public static final int PLAY_EVT_PLAY_END = 104;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 105;

    // Player errors
    public static final int PLAY_ERR_NET_DISCONNECT = -201;

    // Event bundle keys
    public static final String EVT_MSG = "EVT_MSG";
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";

    // Render rotation, in degrees
    public static final int RENDER_ROTATION_LANDSCAPE = 270;

    // Render mode
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
