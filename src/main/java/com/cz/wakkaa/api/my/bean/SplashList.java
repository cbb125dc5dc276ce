package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Splash screen items: the image to show, the page a tap opens (may be empty) and how many
 * seconds to show it.
 */
public class SplashList implements Serializable {

    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        public String img;
        public String url;
        public int duration;
    }
}
