/*
 * Serializable record for a posted video: boxed task id, two URLs, status and duration.
 */
package com.cz.wakkaa.api.video.bean;

import java.io.Serializable;

public class PostVideoBean implements Serializable {

    public Long taskId;
    public String url;
    public String imageUrl;
    public int status;
    public int duration;
}
