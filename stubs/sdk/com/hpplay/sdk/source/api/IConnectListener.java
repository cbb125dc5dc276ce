/*
 * Stand-in for the Lelink connection listener (com.hpplay.sdk.source.api.IConnectListener): a
 * device connected, or the connection failed (WHAT_CONNECT_FAILED) or ended (WHAT_DISCONNECT).
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {

    int WHAT_CONNECT_FAILED = 1;
    int WHAT_DISCONNECT = 2;

    void onConnect(LelinkServiceInfo info, int extra);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
