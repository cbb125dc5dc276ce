/*
 * Stand-in for MNImageBrowser's settings (com.maning.imagebrowserlibrary.model): the orientation
 * the browser shows in.
 */
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

    public enum ScreenOrientationType {
        ScreenOrientation_Portrait
    }
}
