/*
 * Serializable data holder for a lottery result: the round number and each winner's avatar and
 * nick.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One lottery round and its winners.
 */
public class Winners implements Serializable {

    public int round;
    public List<Users> users;

    public static class Users implements Serializable {
        public String avatar;
        public String nick;
    }
}
