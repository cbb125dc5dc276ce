/*
 * Stand-in for the Tencent SuperPlayer kit's VOD file reference (com.tencent.liteav.demo.play.v3).
 */
package com.tencent.liteav.demo.play.v3;

public class SuperPlayerVideoId {

    public String fileId;
}
