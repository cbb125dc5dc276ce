/*
 * Holds five int quota counters, each 0 until assigned, and is Serializable so the whole set can
 * be passed as one value.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

public class AskQuota implements Serializable {
    public int num;
    public int inviteNum;
    public int remainingNum;
    public int remainingInviteNum;
    public int requireInviteNum;
}
