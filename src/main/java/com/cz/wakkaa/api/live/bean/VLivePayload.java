/*
 * Small Serializable payload with text, img and video strings plus two reward amounts. Its
 * constructors fill either the text or the two amounts, and leave everything else null or 0.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class VLivePayload implements Serializable {
    public  String text;
    public  String img;
    public  String video;
    /** 奖励 **/
    public  double amount;
    public  double amt;

    public VLivePayload() {
    }

    public VLivePayload(String text) {
        this.text = text;
    }

    /**
     * Only the reward amounts are set; text, img and video stay null.
     */
    public VLivePayload(double amount, double amt) {
        this.amount = amount;
        this.amt = amt;
    }
}
