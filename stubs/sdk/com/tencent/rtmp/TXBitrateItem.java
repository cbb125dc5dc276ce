/*
 * Stand-in for the Tencent LiteAV bitrate entry (com.tencent.rtmp): one variant of a multi-bitrate
 * stream, ordered by bitrate (lowest first).
 */
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {

    /** Index to hand to TXVodPlayer.setBitrateIndex. */
    public int index;
    /** Bitrate of the variant, in kbps. */
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
