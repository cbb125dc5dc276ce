/*
 * Holds ok as a string, not a boolean, next to WxInfo and LinkedUser references that may be null.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class WxLinkResp implements Serializable {

    public String ok;
    public WxInfo wxInfo;
    public LinkedUser linkedUser;


}
