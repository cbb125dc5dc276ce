package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * WeChat account attached to a login (LoginResp.weixin, WxLinkResp.wxInfo). The app reads no field
 * of it.
 */
public class WxInfo implements Serializable {
}
