/*
 * Flat Serializable chat message made of string ids and texts, a double amount, an int colour
 * value and a PayLoad for extra data.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class LiveChatMsg implements Serializable {
    public String type;
    public String id;
    public String uid;
    public String name;
    public String avatar;
    public String message;
    public String detail;
    public double amount;
    public int contentColor;
    public PayLoad payload;
}
