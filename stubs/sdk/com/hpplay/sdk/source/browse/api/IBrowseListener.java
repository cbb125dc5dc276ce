/*
 * Stand-in for the Lelink device search listener (com.hpplay.sdk.source.browse.api.IBrowseListener):
 * the devices found (BROWSE_SUCCESS, with the list) and the end of the search (BROWSE_STOP).
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    int BROWSE_SUCCESS = 1;
    int BROWSE_STOP = 2;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
