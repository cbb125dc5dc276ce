package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Lecturer of a live room or course.
 */
public class Trainer implements Serializable {

    public int id;
    public String name;
    public String avatar;
}
