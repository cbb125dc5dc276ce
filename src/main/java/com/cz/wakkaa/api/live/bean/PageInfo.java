package com.cz.wakkaa.api.live.bean;

/**
 * Page counter of a list screen: tells whether the next answer is the first page.
 */
public class PageInfo {

    private static final int FIRST_PAGE = 1;

    private int page = FIRST_PAGE;

    public void reset() {
        page = FIRST_PAGE;
    }

    public boolean isFirstPage() {
        return page == FIRST_PAGE;
    }

    public void nextPage() {
        page++;
    }
}
