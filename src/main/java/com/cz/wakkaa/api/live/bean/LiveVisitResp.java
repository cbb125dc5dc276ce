/*
 * Serializable reply that bundles play addresses of several kinds, a list of PlayUrl choices,
 * websocket address strings, optional Playback data and the LiveDetail itself. Alongside them it
 * carries int flags and a reward amount, and it has no logic.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class LiveVisitResp implements Serializable{

    public String playUrl;
    public Playback playback;
    public int nextTick;
    public String rtmpPlayUrl;
    public String hlsPlayUrl;
    public List<String> websockets;
    public List<PlayUrl> playUrls;
    public LiveDetail live;

    public int chatEnabled;
    public int displayLottery;
    public int rewardAmount;
    public String playbackUrl;

    /**
     * One selectable stream: its url together with a display name and a resolution string.
     */
    public static class PlayUrl implements Serializable {
        public String url;
        public String resolutionName;
        public String resolution;
    }

    /**
     * Playback data: on is an int flag, while reminded and generated are booleans; the start and
     * end durations are ints.
     */
    public static class Playback implements Serializable {
        public String url;
        public int on;
        public int startDuration;
        public int endDuration;
        public boolean reminded;
        public boolean generated;
    }
}
