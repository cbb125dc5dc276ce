package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * Detail part of UserInfo. The app reads no field of it.
 */
public class UserDetailBean implements Serializable {
}
