/*
 * Plain data holder for one video: ids, duration, title, a default video URL and a placeholder
 * image, plus an optional list of titled URLs.
 */
package com.cz.wakkaa.ui.widget.superPlayerView;

import java.util.List;

public class VideoModel {
    public int    appid;
    public int    duration;
    public String fileid;
    public String title;

    // 视频码率可供选择，或者在不同场景下使用不同视频
    public List<VideoPlayerURL> multiVideoURLs;

    // 播放多种码率的视频
    public static class VideoPlayerURL {
        public String title;
        public String url;

        public VideoPlayerURL() {
        }

        /**
         * Pairs a display title with its URL; toString prints both under the label SuperPlayerUrl.
         */
        public VideoPlayerURL(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public String toString() {
            return "SuperPlayerUrl{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
    public String placeholderImage;
    public String videoURL;
}
