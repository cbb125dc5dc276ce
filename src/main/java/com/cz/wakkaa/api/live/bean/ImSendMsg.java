/*
 * Carries the same message fields as VLiveMsg and nests replies as VLiveMsg, but it has no list
 * item typing logic.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class ImSendMsg implements Serializable{

    public int id;
    public int role;
    public Sender sender;
    public String type;
    public int ask;
    public PayLoad payload;
    public VLiveMsg replyTo = null;
    public VLiveMsg reply = null;
    public long createdAt;
}
