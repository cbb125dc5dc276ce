/*
 * Stand-in for the Tencent SuperPlayer kit's VOD file description
 * (com.tencent.liteav.demo.play.bean): the file's name.
 */
package com.tencent.liteav.demo.play.bean;

public class TCVideoInfo {

    public String videoName;
}
