/*
 * Bundles a trade id, an int paid flag, the PayInfo and the Resource into one Serializable value.
 */
package com.cz.wakkaa.api.live.bean;

import com.cz.wakkaa.api.auth.bean.PayInfo;

import java.io.Serializable;

public class StorePayResp implements Serializable {
    public String tradeId;
    public int paid;
    public PayInfo payInfo;
    public Resource resource;
}
