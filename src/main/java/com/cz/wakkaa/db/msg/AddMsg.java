package com.cz.wakkaa.db.msg;

/**
 * Data of the page's addMsg call: the pool key and the message, of which only its time is read
 * here (the message itself is stored as its raw JSON text).
 */
public class AddMsg {

    public String key;
    public MsgBean msg;

    public static class MsgBean {
        public long time;
    }
}
