/*
 * Serializable catch-all body for message payloads. It groups fields for text, media, reward
 * amounts, lottery round and winner lists, and a set of user and RTC session fields. Each
 * constructor fills only one subset and leaves the others null or 0. VLiveMsg, ImSendMsg and
 * LiveChatMsg embed it.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class PayLoad implements Serializable{
    public  String text;
    public  String name;
    public  String poster;
    public  String url;

    public String roomId;
    public String video;
    /** 奖励 **/
    public double amount;
    public double amt;

    public String id;
    public String room;
    public int round;
    public String prodName;

    /** 中奖展示 **/
    public List<Winners.Users> users;
    public List<Winners.Users> losers;

    public String userId;
    public String appId;
    public String userSig;
    public String privateMapKey;
    public String username;
    public String nick;
    public String avatar;
    public String rtcAppId;
    public int bizid;

    public PayLoad() {
    }

    public PayLoad(String text) {
        this.text = text;
    }

    public PayLoad(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public PayLoad(String name, String poster, String url) {
        this.name = name;
        this.poster = poster;
        this.url = url;
    }

    /**
     * Fills only the two reward fields; every string and list field stays null.
     */
    public PayLoad(double amount, double amt) {
        this.amount = amount;
        this.amt = amt;
    }

    /**
     * Prints only text, so a PayLoad made with (name, url) shows as PayLoad{text='null'}.
     * VLiveMsg.toString embeds this string.
     */
    @Override
    public String toString() {
        return "PayLoad{" +
                "text='" + text + '\'' +
                '}';
    }
}
