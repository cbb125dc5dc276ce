package com.cz.wakkaa.api.auth.bean;

/**
 * WeChat sign-in data, sent as Gson JSON {"appId":..,"code":..}; code is the auth code WeChat
 * returned.
 */
public class Wx {

    public String appId;
    public String code;

    public Wx(String appId, String code) {
        this.appId = appId;
        this.code = code;
    }
}
