/*
 * Chat or live message that also tells the BaseQuickAdapter multi-type list which row layout to
 * use. getItemType maps the type string to one of five constants and compares sender.uid with the
 * current user's id, which is read once when the object is built. replyTo and reply nest further
 * VLiveMsg instances, and toString prints only the payload and the type.
 */
package com.cz.wakkaa.api.live.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cz.wakkaa.logic.AccountManager;

import java.io.Serializable;

public class VLiveMsg extends SocketPacket implements Serializable, MultiItemEntity {

    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMG = 2;
    public static final int MSG_TYPE_VIDEO = 3;
    public static final int MSG_TYPE_REWARD = 4;
    public static final int MSG_TYPE_ASK = 5;
    
    public int id;
    public int role;
    public Sender sender;
    public String type;
    public int ask;
    public PayLoad payload;
    public VLiveMsg replyTo = null;
    public VLiveMsg reply = null;
    /**
     * Runs at construction, before any field is filled from data. It requires AccountManager to
     * have a user whose id string parses as an int; Integer.parseInt throws NumberFormatException
     * otherwise.
     */
    private int userId = Integer.parseInt(AccountManager.getInstance().getUser().id);
    public long createdAt;
    public boolean muted;

    /**
     * type must be non-null, since a switch on a null String throws NullPointerException. "text"
     * with role 0 and sender.uid equal to userId gives MSG_TYPE_ASK (5); any other "text" gives 1.
     * "reward" and "shopping" both give 4, and any type not listed, such as "audio", gives 0,
     * which matches none of the constants.
     */
    @Override
    public int getItemType() {
        switch (type) {
            case "text":
                if (this.role == 0 && sender.uid == userId)
                    return MSG_TYPE_ASK;
                else
                    return MSG_TYPE_TEXT;
            case "img":
                return MSG_TYPE_IMG;
            case "video":
                return MSG_TYPE_VIDEO;
            case "reward":
            case "shopping":
                return MSG_TYPE_REWARD;
        }

        return 0;
    }

    @Override
    public String toString() {
        return "\n + VLiveMsg{" +
                "payload=" + payload +
                ", type='" + type + '\'' +
                '}';
    }
}
