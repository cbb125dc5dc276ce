package com.cz.wakkaa.db.msg;

import java.util.List;

/**
 * One page of a message pool, newest first. marker is the time of the oldest message of the page
 * and asks for the next, older page; hasMore tells whether such messages exist.
 */
public class MsgsInfo {

    public List<PushMsg> msgs;
    public boolean hasMore;
    public long marker;
}
