package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

/**
 * Upload ticket from the upload-token request. host is the address the file is sent to, key the
 * name it is stored under, and url the address it can be read from once the upload is done.
 */
public class AliResource implements Serializable {

    public String host;
    public String key;
    public String url;

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
