/*
 * Stand-in for NiceVideoPlayer's manager (com.xiao.nicevideoplayer.NiceVideoPlayerManager): keeps
 * the one player currently in use, so the app can release it or let it take the back key.
 */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    private NiceVideoPlayer mCurrentPlayer;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** A player starting becomes the current one; the one before is released. */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (mCurrentPlayer != player) {
            releaseNiceVideoPlayer();
            mCurrentPlayer = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mCurrentPlayer != null) {
            NiceVideoPlayer player = mCurrentPlayer;
            mCurrentPlayer = null;
            player.release();
        }
    }

    /** Leaves full screen if the current player is in it; true when the back key was used so. */
    public boolean onBackPressd() {
        return mCurrentPlayer != null && mCurrentPlayer.exitFullScreen();
    }
}
