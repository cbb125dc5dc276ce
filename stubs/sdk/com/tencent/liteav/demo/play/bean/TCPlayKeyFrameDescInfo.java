/*
 * Stand-in for the Tencent SuperPlayer kit's key-frame note (com.tencent.liteav.demo.play.bean):
 * a described point of a video, at a time in seconds.
 */
package com.tencent.liteav.demo.play.bean;

public class TCPlayKeyFrameDescInfo {

    public float time;
    public String content;
}
