/*
 * Player status snapshot: current time, rate, an audio flag, a play status string and a buy state.
 */
package com.cz.wakkaa.api.live.bean;

public class VideoState {

    public int currentTime;
    public float rate;
    public boolean audio;
    public String playStatus;
    public int buyState;
}
