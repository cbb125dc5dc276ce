package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Sender of a room message. role is "trainer" for the lecturer and "user" for an assistant.
 */
public class Sender implements Serializable {

    public int uid;
    public String nick;
    public String avatar;
    public String role;
}
