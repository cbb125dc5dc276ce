/*
 * Records one watching session: drag count, total seconds played, start and end times, and the
 * moment the record was created. toString lists all five values for logging.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class WatchesInfo implements Serializable {
    // {拖动1次,总播放时长10秒,开始时间0,结束时间10}
    public int drag; //拖动多少次
    public int duration; //总播放多少秒
    public int t1; //开始时间
    public int t2; //结束时间
    public long time;

    /**
     * time is taken from System.currentTimeMillis at construction, so it marks when the record was
     * created, not when playback started.
     */
    public WatchesInfo(int drag, int duration, int t1, int t2) {
        this.drag = drag;
        this.duration = duration;
        this.t1 = t1;
        this.t2 = t2;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "WatchesInfo{" +
                "drag=" + drag +
                ", duration=" + duration +
                ", t1=" + t1 +
                ", t2=" + t2 +
                ", time=" + time +
                '}';
    }
}
