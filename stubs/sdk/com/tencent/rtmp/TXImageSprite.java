/*
 * Stand-in for the Tencent LiteAV thumbnail sprite (com.tencent.rtmp): preview images along a
 * video's timeline. The stand-in has no sprite sheets, so no thumbnail is ever found.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXImageSprite {

    private boolean mReleased;

    /** The preview at the given time in seconds, or null when there is none. */
    public Bitmap getThumbnail(float time) {
        return null;
    }

    public void release() {
        mReleased = true;
    }
}
