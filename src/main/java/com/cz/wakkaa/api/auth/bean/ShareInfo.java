/*
 * Serializable share payload of public strings with no logic; every field is null until assigned.
 */
package com.cz.wakkaa.api.auth.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable
{

    /**
     * contentId
     * contentType
     * imgUrl
     * title
     * desc
     */

    public String contentId;
    public String contentType;
    public String imgUrl;
    public String title;
    public String desc;
    /**
     * base64 and shareLink are not in the list in the comment above, so code written from that
     * list alone would miss them.
     */
    public String base64;
    public String shareLink;

}
