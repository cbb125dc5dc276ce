/*
 * Stand-in for the Tencent LiteAV on-demand player listener (com.tencent.rtmp): the callbacks a
 * TXVodPlayer reports its events (prepared, begin, progress, end, errors) through.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    /** An event of TXLiveConstants; progress events carry EVT_PLAY_PROGRESS_MS / EVT_PLAY_DURATION_MS. */
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
