/*
 * Stand-in for the Tencent SuperPlayer kit's play request (com.tencent.liteav.demo.play): what to
 * play, either a URL (one, or several qualities) or a VOD file id.
 */
package com.tencent.liteav.demo.play;

import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

import java.util.List;

public class SuperPlayerModel {

    public int appId;
    public String title = "";
    public String url = "";
    public String qualityName = "";
    /** Several qualities of one video; playDefaultIndex names the one to start with. */
    public List<SuperPlayerURL> multiURLs;
    public int playDefaultIndex;
    /** A VOD file to look up instead of a URL. */
    public SuperPlayerVideoId videoId;

    public static class SuperPlayerURL {

        public String url = "";
        public String qualityName = "";

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
