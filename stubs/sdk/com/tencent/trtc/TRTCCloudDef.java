/*
 * Stand-in for the Tencent TRTC definitions (com.tencent.trtc.TRTCCloudDef): the room-entry
 * parameters and the application scenes.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    /** One-to-one or small-group video call. */
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static class TRTCParams {

        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
    }
}
