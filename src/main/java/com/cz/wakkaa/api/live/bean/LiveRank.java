/*
 * One ranking row: a UserInfo with an amount, two counts and ranking, which stays 0 until set.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.UserInfo;

import java.io.Serializable;

public class LiveRank implements Serializable{
    public UserInfo user;
    public double amount;
    public int count;
    public int num;
    public int ranking = 0;
}
