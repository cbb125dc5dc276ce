/*
 * Serializable holder for a list of image URLs plus a current one; the nested Image holds one URL
 * with its width and height.
 */
package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;
import java.util.List;

public class ImgsInfo implements Serializable {

    public List<String> urls;
    public String current;

    public static class Image implements Serializable {
        public String url;
        public int width;
        public int height;
    }
}
