/*
 * Stand-in for the Tencent SuperPlayer kit's play-request wrapper (com.tencent.liteav.demo.play.v3):
 * the app's SuperPlayerModel plus what a VOD file lookup answered, and which of its streams plays.
 * Stream types: 0 master playlist, 1 transcoded stream, 2 original source.
 */
package com.tencent.liteav.demo.play.v3;

import android.util.Pair;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.bean.TCVideoInfo;

import java.util.List;
import java.util.Map;

public class SuperPlayerModelWrapper {

    public SuperPlayerModel requestModel;
    public int currentPlayingType;
    public IPlayInfoParser playInfoResponseParser;
    public TCPlayImageSpriteInfo imageInfo;
    public List<TCPlayKeyFrameDescInfo> keyFrameDescInfos;
    public TCVideoInfo videoInfo;

    public SuperPlayerModelWrapper(SuperPlayerModel model) {
        requestModel = model;
    }

    /** True when the streams came from a VOD file lookup. */
    public boolean isV3Protocol() {
        return requestModel != null && requestModel.videoId != null && playInfoResponseParser != null;
    }

    /** The first stream after the given type that has a URL, as (type, url); null when none is left. */
    public Pair<Integer, String> getNextURL(int currentType) {
        if (playInfoResponseParser == null) {
            return null;
        }
        for (int type = currentType + 1; type <= 2; type++) {
            String url = urlOf(type);
            if (url != null) {
                return new Pair<>(type, url);
            }
        }
        return null;
    }

    private String urlOf(int type) {
        TCPlayInfoStream stream = null;
        if (type == 0) {
            stream = playInfoResponseParser.getMasterPlayList();
        } else if (type == 1) {
            Map<String, TCPlayInfoStream> map = playInfoResponseParser.getTranscodePlayList();
            if (map != null) {
                stream = map.get(playInfoResponseParser.getDefaultVideoClassification());
            }
        } else if (type == 2) {
            stream = playInfoResponseParser.getSource();
        }
        return stream != null ? stream.getUrl() : null;
    }
}
