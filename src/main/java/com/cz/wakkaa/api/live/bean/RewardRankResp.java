package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Live figures that change while the room runs: buyers, reward total and the reward ranking.
 * rewardRank must be present, since the screens read its list directly.
 */
public class RewardRankResp implements Serializable {

    public int buyNum;
    public double rewardAmount;
    public RewardRank rewardRank;
}
