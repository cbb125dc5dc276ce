package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A priced trade: its products and the amount to pay, in cents.
 */
public class TradeInfo implements Serializable {

    public List<TradeProduct> products;
    public double payAmount;
}
