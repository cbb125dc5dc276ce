/*
 * Stand-in for the Tencent SuperPlayer kit's stream entry (com.tencent.liteav.demo.play.bean):
 * one playable stream of a VOD file's play info.
 */
package com.tencent.liteav.demo.play.bean;

public class TCPlayInfoStream {

    public String url;

    public String getUrl() {
        return url;
    }
}
