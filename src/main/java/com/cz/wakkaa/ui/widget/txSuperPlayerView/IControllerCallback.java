/*
 * Callbacks a player controller uses to report user actions to its implementer: pause and resume,
 * seeking, back, play mode, danmu, snapshots, quality, speed, mirroring, hardware decoding and
 * float-window moves.
 */
package com.cz.wakkaa.ui.widget.txSuperPlayerView;

/**
 * 播放器 Controller 回调接口
 */
public interface IControllerCallback {
    void onPause();
    void onBackPressed(int playMode);
    void onResume();
    void onSeekTo(int position);
    void onResumeLive();
    void onSwitchPlayMode(int playMode);
    void onDanmuToggle(boolean isOpen);
    void onSnapshot();
    void onQualityChange(TCVideoQuality quality);
    void onSpeedChange(float speedLevel);
    void onMirrorToggle(boolean isMirror);
    void onHWAccelerationToggle(boolean isAccelerate);
    void onFloatPositionChange(int x, int y);
}
