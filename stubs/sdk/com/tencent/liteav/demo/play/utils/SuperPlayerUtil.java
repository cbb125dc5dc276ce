/*
 * Stand-in for the Tencent SuperPlayer kit's helpers (com.tencent.liteav.demo.play.utils): turn
 * bitrates and VOD streams into the quality entries a controller lists.
 */
package com.tencent.liteav.demo.play.utils;

import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.view.TCVideoQulity;
import com.tencent.rtmp.TXBitrateItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SuperPlayerUtil {

    /** A bitrate of the running stream; named by its place in the sorted list. */
    public static TCVideoQulity convertToVideoQuality(TXBitrateItem item, int position) {
        return new TCVideoQulity(item.index, "Q" + (position + 1) + " " + item.bitrate + "kbps", null);
    }

    /** A stream with its own URL (index -1), named by its classification. */
    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream, String classification) {
        return new TCVideoQulity(-1, classification, stream.getUrl());
    }

    public static ArrayList<TCVideoQulity> convertToVideoQualityList(LinkedHashMap<String, TCPlayInfoStream> streams) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        for (Map.Entry<String, TCPlayInfoStream> entry : streams.entrySet()) {
            if (entry.getValue() != null && entry.getValue().getUrl() != null) {
                list.add(convertToVideoQuality(entry.getValue(), entry.getKey()));
            }
        }
        return list;
    }
}
