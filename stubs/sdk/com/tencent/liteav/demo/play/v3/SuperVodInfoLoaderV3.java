/*
 * Stand-in for the Tencent SuperPlayer kit's VOD file lookup (com.tencent.liteav.demo.play.v3):
 * asks the cloud VOD service what a file id plays. No VOD service is reachable here, so every
 * lookup fails, reported on the main looper.
 */
package com.tencent.liteav.demo.play.v3;

import android.os.Handler;
import android.os.Looper;

public class SuperVodInfoLoaderV3 {

    private static final int ERROR_NO_SERVICE = -1;

    public void getVodByFileId(final SuperPlayerModelWrapper wrapper, final OnVodInfoLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                String fileId = wrapper != null && wrapper.requestModel != null && wrapper.requestModel.videoId != null
                        ? wrapper.requestModel.videoId.fileId : null;
                listener.onFail(ERROR_NO_SERVICE, "no VOD service for file " + fileId);
            }
        });
    }

    public interface OnVodInfoLoadListener {

        void onSuccess(SuperPlayerModelWrapper wrapper);

        void onFail(int errCode, String message);
    }
}
