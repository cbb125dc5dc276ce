/*
 * Serializable record for one course item: ids, int flags, display text, prices, counts and nested
 * objects such as Promotion, Media, Trainer and a Specs list. It has no logic of its own, and Gift
 * and Product hold one of these as their resource.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {

    public String id;
    public int type;
    public int state;
    public int paid;

    public boolean isPlay;
    public String img;
    public String title;
    public String intro;
    /**
     * quantity is a boxed Integer, so it can be null, unlike the int counters around it, which
     * default to 0.
     */
    public Integer quantity;
    public Promotion promotion;
    public MemberPrice memberPrice;
    public List<Specs> specs;
    public double oriPrice;
    public double price;
    public int buyNum;
    public int uiPosition;
    public String bundleId;
    public int visitNum;
    public String createdAt;
    public int deleted;
    public Resource content;
    public Media media;
    public Trainer trainerBean;
    /**
     * PayRedirect is a non-static inner class of Prds, so an instance needs an enclosing Prds to
     * be created.
     */
    public Prds.PayRedirect payRedirect;

    public int progress;

}
