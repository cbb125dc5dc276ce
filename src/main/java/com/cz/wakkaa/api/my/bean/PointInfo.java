package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * Points of a trade: available points, the deduction they allow (in cents) and the bonus points
 * the trade earns.
 */
public class PointInfo implements Serializable {

    public int available;
    public int deduction;
    public double bonus;
}
