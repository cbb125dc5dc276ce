package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * IM server entry of the login answer. The app reads no field of it; it only keeps the list
 * (AccountManager.getImServers).
 */
public class ImServer implements Serializable {
}
