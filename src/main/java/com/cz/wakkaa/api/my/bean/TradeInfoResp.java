package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * Answer of pre_create_trade: the priced trade, the points that can go towards it and the basic
 * balance available.
 */
public class TradeInfoResp implements Serializable {

    public TradeInfo trade;
    public PointInfo pointInfo;
    public double availableBasicBalance;
}
