package com.cz.wakkaa.api.my.bean;

import java.io.Serializable;

/**
 * Update check answer. An empty version means there is no update. force 1 makes the update
 * compulsory. The apk comes from file.url, or from url when there is no file.
 */
public class VersionInfo implements Serializable {

    public String version;
    public int force;
    public String url;
    public String notes;
    public FileBean file;

    public static class FileBean implements Serializable {
        public String url;
    }
}
