package com.cz.wakkaa.api.live.bean;

import java.util.List;

/**
 * One page of the reward ranking.
 */
public class LiveRewardRankResp extends ListInfo {

    public List<LiveRank> list;
}
