/*
 * Stand-in for the Lelink casting device entry (com.hpplay.sdk.source.browse.api.LelinkServiceInfo):
 * one receiver found on the network, known by its name.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private final String mName;

    public LelinkServiceInfo(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
