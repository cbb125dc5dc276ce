/*
 * Wraps a page of Materials with its marker string and hasMore flag.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class MaterialsResp {
    public boolean hasMore;
    public String marker;
    public List<Materials> list;
}
