package com.cz.wakkaa.db.msg;

import java.util.List;

/**
 * One message pool: its type, all its messages oldest first, and whether any of them is unread.
 */
public class MsgAllItem {

    public String type;
    public List<PushMsg> msgs;
    public boolean unread;
}
