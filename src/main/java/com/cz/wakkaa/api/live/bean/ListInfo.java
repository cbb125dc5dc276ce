package com.cz.wakkaa.api.live.bean;

/**
 * Base of the paged answers: marker asks for the next page, hasMore tells whether there is one.
 */
public class ListInfo {

    public String marker;
    public boolean hasMore;
}
