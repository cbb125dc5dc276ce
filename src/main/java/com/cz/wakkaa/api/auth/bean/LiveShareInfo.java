/*
 * Serializable set of five public share strings: title, desc, intro, img and url, with no checks
 * on them.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class LiveShareInfo implements Serializable
{

    /**
     * intro
     * desc
     * img
     * url
     */

    public String title;
    public String desc;
    public String intro;
    public String img;
    public String url;

}
