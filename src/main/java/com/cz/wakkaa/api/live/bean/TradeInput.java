package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Trade options sent as JSON {"useBalance":{...}} with a payment.
 */
public class TradeInput implements Serializable {

    public UseBalance useBalance;

    public TradeInput(UseBalance useBalance) {
        this.useBalance = useBalance;
    }
}
