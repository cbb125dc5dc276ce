/*
 * Serializable user record with public fields plus a nested DetailBean that carries one region
 * string.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class LinkedUser implements Serializable {


    /**
     * A reference field, so it is null until assigned; check it before reading region.
     */
    public DetailBean detail;
    public String avatar;
    public String createdAt;
    public int id;
    public int mediaId;
    public String mobile;
    public String name;
    public String nick;

    public static class DetailBean {
        public String region;

    }
}
