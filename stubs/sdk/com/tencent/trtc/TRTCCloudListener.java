/*
 * Stand-in for the Tencent TRTC listener (com.tencent.trtc.TRTCCloudListener): what a call
 * reports; the app overrides the callbacks it needs.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** result > 0: the room was entered, in that many ms; otherwise an error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    /** Another user's camera picture became available (true) or went away (false). */
    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
