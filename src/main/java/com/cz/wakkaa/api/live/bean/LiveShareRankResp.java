package com.cz.wakkaa.api.live.bean;

import java.util.List;

/**
 * One page of the invite ranking, with the current user's own place and invite count. A
 * myRanking of 0 or less means the user is not ranked.
 */
public class LiveShareRankResp extends ListInfo {

    public List<LiveRank> rankings;
    public int myRanking;
    public int myShareNum;
}
