package com.cz.wakkaa.api.my.bean;

import com.cz.wakkaa.api.auth.bean.PayInfo;

import java.io.Serializable;

/**
 * Payment data of a trade: the WeChat pay parameters.
 */
public class PayInfoResp implements Serializable {

    public PayInfo payInfo;
}
