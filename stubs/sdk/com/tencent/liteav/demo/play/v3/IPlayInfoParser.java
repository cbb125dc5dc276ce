/*
 * Stand-in for the Tencent SuperPlayer kit's VOD play-info answer (com.tencent.liteav.demo.play.v3):
 * the streams and extras a VOD file offers.
 */
package com.tencent.liteav.demo.play.v3;

import com.tencent.liteav.demo.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;

import java.util.LinkedHashMap;
import java.util.List;

public interface IPlayInfoParser {

    /** The multi-bitrate playlist, or null. */
    TCPlayInfoStream getMasterPlayList();

    /** Transcoded streams by classification name, or null. */
    LinkedHashMap<String, TCPlayInfoStream> getTranscodePlayList();

    String getDefaultVideoClassification();

    /** The original upload, or null. */
    TCPlayInfoStream getSource();

    TCPlayImageSpriteInfo getImageSpriteInfo();

    List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfos();
}
