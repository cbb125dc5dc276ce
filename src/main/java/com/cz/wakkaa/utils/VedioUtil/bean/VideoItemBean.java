package com.cz.wakkaa.utils.VedioUtil.bean;

/**
 * One video on the device: its file path, its length in milliseconds and the album (folder) it
 * sits in.
 */
public class VideoItemBean {

    private final String path;
    private final long duration;
    private final String album;

    public VideoItemBean(String path, long duration, String album) {
        this.path = path;
        this.duration = duration;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }
}
