/*
 * Serializable trade line: a product, its quantity, a double amount, and three int amounts.
 */
package com.cz.wakkaa.api.my.bean;

import com.cz.wakkaa.api.live.bean.Product;

import java.io.Serializable;

public class TradeProduct implements Serializable {

    public Product product;
    public int quantity;
    public double amount;
    public int discountAmount;
    public int settlementAmount;
    public int pointAmount;
}
