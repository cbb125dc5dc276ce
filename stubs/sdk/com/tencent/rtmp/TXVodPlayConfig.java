/*
 * Stand-in for the Tencent LiteAV on-demand player configuration (com.tencent.rtmp): the app
 * builds it with its defaults and hands it to TXVodPlayer.setConfig.
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
