/*
 * Holds the signed-in user's login response as one shared instance, saved as JSON under a fixed
 * key through CommonUtil and also cached in memory. saveLoginResp writes storage first and then
 * the cache. Every getter reloads the cache from storage when it is null, then returns either the
 * whole response or its user, session, imServers or wsServers field. Whichever getter runs first
 * therefore restores the cache for all the others.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.api.auth.bean.ImServer;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.List;

public class AccountManager {

    /**
     * Null until saved or restored; while it is null, each getter reads storage again.
     */
    private LoginResp loginResp;

    private Gson gson = new Gson();

    private static final String SHARED_LOGIN_RESULT = "com.cz.wakkaa.SHARED_LOGIN_RESULT";

    private static AccountManager instance;

    private AccountManager() {}

    /**
     * Created on the first call and reused afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void saveLoginResp(LoginResp loginResp) {
        CommonUtil.addSysMap(SHARED_LOGIN_RESULT, gson.toJson(loginResp));
        this.loginResp = loginResp;
    }

    public UserInfo getUser() {
        if (loginResp == null) {
            // The stored JSON is first parsed as UserInfo. Only when that gives a non-null object
            // is the same JSON parsed as LoginResp and cached. If nothing is stored, the cache
            // stays null and the getter returns null.
            String json = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            UserInfo userInfo;
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    loginResp = gson.fromJson(json, LoginResp.class);
                }
            }
        }

        // Returns null when there is no response or when the response has no user.
        return (loginResp != null && loginResp.user != null) ? loginResp.user : null;
    }

    public LoginResp getLoginResp() {
        if (loginResp == null) {
            String json = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            UserInfo userInfo;
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    loginResp = gson.fromJson(json, LoginResp.class);
                }
            }
        }

        return loginResp;
    }

    public Session getSession() {
        if (loginResp == null) {
            String json = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            UserInfo userInfo;
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    loginResp = gson.fromJson(json, LoginResp.class);
                }
            }
        }

        return (loginResp != null && loginResp.session != null) ? loginResp.session : null;
    }



    public List<ImServer> getImServers() {
        if (loginResp == null) {
            String json = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            UserInfo userInfo;
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    loginResp = gson.fromJson(json, LoginResp.class);
                }
            }
        }
        return (loginResp != null && loginResp.imServers != null) ? loginResp.imServers : null;
    }

    public List<String> getWsServers() {
        if (loginResp == null) {
            String json = CommonUtil.getSysMap(SHARED_LOGIN_RESULT);
            UserInfo userInfo;
            if (json != null) {
                userInfo = gson.fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    loginResp = gson.fromJson(json, LoginResp.class);
                }
            }
        }

        return (loginResp != null && loginResp.wsServers != null) ? loginResp.wsServers : null;
    }


}
