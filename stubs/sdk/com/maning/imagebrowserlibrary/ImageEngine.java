/*
 * Stand-in for MNImageBrowser's image loader hook (com.maning.imagebrowserlibrary.ImageEngine):
 * the app loads each shown image with its own loader.
 */
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads url into imageView; closeView is the browser's close control. */
    void loadImage(Context context, String url, ImageView imageView, View closeView);
}
