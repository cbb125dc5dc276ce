/*
 * Adds a reply target id and two material ids to MsgInfo; both material ids stay 0 unless assigned
 * after construction.
 */
package com.cz.wakkaa.api.live.bean;

public class ReplyInfo extends MsgInfo {
    public int replyToId;
    public int imgMaterialId;
    public int videoMaterialId;

    /**
     * ask and text go to MsgInfo; only replyToId is set here.
     */
    public ReplyInfo(boolean ask, int replyToId, String text) {
        super(ask, text);
        this.replyToId = replyToId;
    }
}
