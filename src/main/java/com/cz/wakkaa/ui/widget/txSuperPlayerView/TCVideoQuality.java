package com.cz.wakkaa.ui.widget.txSuperPlayerView;

/**
 * One video quality: index -1 marks a quality with its own url, any other index is a bitrate of
 * the running stream.
 */
public class TCVideoQuality {
    public int index;
    public String name;
    public String url;
}
