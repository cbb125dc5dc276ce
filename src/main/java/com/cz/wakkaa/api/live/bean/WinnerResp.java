/*
 * Generic wrapper for a marker string, a hasMore flag and a List of T, the same shape as ListResp.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class WinnerResp<T> {
	public String marker;
	public boolean hasMore;
	public List<T> list;
}
