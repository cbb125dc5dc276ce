/*
 * Pairs a UserInfo with a share click count, an int mute flag and a double reward amount, as one
 * Serializable value.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;

public class AudienceInfo implements Serializable{
    public UserInfo user;
    public int shareClickNum;
    public int mute;
    public double rewardAmount;
}
