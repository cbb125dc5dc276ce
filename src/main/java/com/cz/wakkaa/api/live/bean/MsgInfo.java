/*
 * Holds an ask flag and optional text; the one-argument constructor leaves text null, and
 * ReplyInfo extends this class.
 */
package com.cz.wakkaa.api.live.bean;

public class MsgInfo {
    public boolean ask;
    public String text;

    public MsgInfo(boolean ask) {
        this.ask = ask;
    }

    public MsgInfo(boolean ask, String text) {
        this.ask = ask;
        this.text = text;
    }
}
