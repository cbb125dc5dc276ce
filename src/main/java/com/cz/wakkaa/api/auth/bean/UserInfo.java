/*
 * Serializable user profile with a nested Honor object for grade and growth counters; all fields
 * are public with no logic.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Nested objects such as detail and honor are null until assigned, so guard before reading
     * their fields.
     */
    public UserDetailBean detail;
    public String avatar;
    public String createdAt;
    public int gender;
    public Honor honor;
    /**
     * id is a String here while LinkedUser.id is an int, so matching the two needs a conversion.
     */
    public String id;
    public int mediaId;
    public String mobile;
    public String name;
    public String nick;
    public String role;
    public int vip;
    public int point;
    public String birth;
    @SuppressWarnings("WeakerAccess")
    public int coin;

    public static class Honor {
        /**
         * grade : 3
         * growth : 7174
         * upgradeGrowth : 15000
         */
        public int grade;
        public int growth;
        public int upgradeGrowth;
    }
}
