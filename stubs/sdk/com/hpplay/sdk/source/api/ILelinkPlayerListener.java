/*
 * Stand-in for the Lelink cast playback listener (com.hpplay.sdk.source.api.ILelinkPlayerListener):
 * the cast started, paused, stopped, or failed.
 */
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {

    void onStart();

    void onPause();

    void onStop();

    void onError(int what, int extra);
}
