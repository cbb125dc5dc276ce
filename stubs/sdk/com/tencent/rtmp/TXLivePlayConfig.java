/*
 * Stand-in for the Tencent LiteAV live player configuration (com.tencent.rtmp): the app builds it
 * with its defaults and hands it to TXLivePlayer.setConfig.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
