/*
 * Stand-in for the Tencent SuperPlayer kit's quality entry (com.tencent.liteav.demo.play.view):
 * one selectable quality. index -1 marks a quality with its own URL; other indices are bitrate
 * indices of the running stream.
 */
package com.tencent.liteav.demo.play.view;

public class TCVideoQulity {

    public int index;
    public String name;
    public String url;

    public TCVideoQulity(int index, String name, String url) {
        this.index = index;
        this.name = name;
        this.url = url;
    }
}
