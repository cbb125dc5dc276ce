/*
 * Serializable session record with integer ids and platform, while expire is kept as a string and
 * never parsed here.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class Session implements Serializable {
    public String id;
    public int mediaId;
    public int userId;
    public int shopId;
    public int platform;
    public String expire;
}
