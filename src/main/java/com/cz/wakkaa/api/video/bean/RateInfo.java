/*
 * Plain holder pairing a name with a float rate, filled by the constructor.
 */
package com.cz.wakkaa.api.video.bean;

public class RateInfo {

    public RateInfo(String name, float rate) {
        this.name = name;
        this.rate = rate;
    }

    public String name;
    public float rate;
}
