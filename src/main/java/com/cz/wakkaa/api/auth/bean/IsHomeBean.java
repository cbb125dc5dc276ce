/*
 * Serializable holder for one public flag, isHome, which stays false unless a value is assigned.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class IsHomeBean implements Serializable
{

    public boolean isHome;

}
