/*
 * Serializable description of one live session: ids and int state flags, title and intro, prices,
 * dates kept as strings, trainer and media, attached products, and four nested settings classes.
 * Every field is public, and only selling has an explicit initial value. The nested classes are
 * static, so each can be built and serialized without an enclosing LiveDetail.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDetail implements Serializable {

    public int id;
    public String title;
    public String intro;
    public int state;
    public int liveState;
    public int liveType;
    public double playbackPrice;
    public String playbackUrl;
    public CommentSetting commentSetting;
    /**
     * price is a boxed Double and may be null, while playbackPrice is a primitive double that
     * defaults to 0.0.
     */
    public Double price;
    public Trainer trainer;
    public Media media;
    public BuyRestriction buyRestriction;
    public int shareRankingsNum;
    public ShareRankingSettings shareRankingSettings;
    public AskSettings askSettings;
    public int rewardAccount;
    public int buyNum;
    public int visitNum;
    public int deleted;
    public int paid;
    public int type;
    public String createdAt;
    public String startAt;
    public String endAt;
    /**
     * prds is declared as an ArrayList rather than a List, and Prds implements both Serializable
     * and Parcelable.
     */
    public ArrayList<Prds> prds;
    public List<Product> products;

    public long realStartAt;
    public String talkSubject;
    public String notice;
    public int joinBroadcast;
    public int landscape;
    public int talking;
    public int rtcEnabled;
    public int mute;

    public int payRoute;
    public int selling = 0;

    /**
     * Ranking display settings: an enabled flag, a rule string and how many entries to show.
     */
    public static class ShareRankingSettings implements Serializable {
        public boolean enabled;
        public String rule;
        public int displayNum;
    }

    public static class CommentSetting implements Serializable {
        public int enabled;
    }

    /**
     * Holds the purchase limit: an int mode, arrays of member and agent strings, and upgrade
     * fields, with upgradable kept as an int flag.
     */
    public static class BuyRestriction implements Serializable {
        public int mode;
        public String[] members;
        public String[] agents;
        public String upgradeImg;
        public int upgradable;
        public String upgradeToMember;
        public String upgradeToAgent;
        public String upgradeToMemberSku;

    }

    /**
     * Question settings combining boolean switches with invite counts, a count and a double price.
     */
    public static class AskSettings implements Serializable {
        public boolean enabled;
        public boolean pay;
        public int inviteAskNum;
        public int inviteUsersNum;
        public int num;
        public double price;
        public boolean purchasable;
        public boolean invite;
    }
}
