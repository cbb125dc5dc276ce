/*
 * Groups what a login returns: session, user and weixin data, a weixin token, and two server
 * lists, wsServers as plain strings and imServers as ImServer objects.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;
import java.util.List;

public class LoginResp implements Serializable {
    public Session session;
    public UserInfo user;
    public WxInfo weixin;
    public String weixinToken;
    public List<String> wsServers;
    public List<ImServer> imServers;
}
