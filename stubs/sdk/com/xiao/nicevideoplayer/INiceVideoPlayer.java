/*
 * Stand-in for NiceVideoPlayer's player interface (com.xiao.nicevideoplayer.INiceVideoPlayer):
 * what a controller may ask of and tell the player it drives. Times are in milliseconds.
 */
package com.xiao.nicevideoplayer;

public interface INiceVideoPlayer {

    void start();

    void restart();

    void pause();

    void seekTo(long pos);

    void setSpeed(float speed);

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isCompleted();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();
}
