package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * Data of the page's goShare call. type "wx_msg" shares to a chat, anything else to the timeline.
 */
public class ShareConfig implements Serializable {

    public String type;
    public ShareInfo shareConfig;
}
