/*
 * Stand-in for the Tencent LiteAV live player listener (com.tencent.rtmp): the callbacks a live
 * player reports its events and network figures through.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** An event of TXLiveConstants (PLAY_EVT_* / PLAY_ERR_*); the bundle carries EVT_MSG. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
