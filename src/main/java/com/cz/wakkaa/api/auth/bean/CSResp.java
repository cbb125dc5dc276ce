/*
 * Serializable response holding two public strings, mobile and qrcode, with no logic.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class CSResp implements Serializable {

    public String mobile;
    public String qrcode;

}
