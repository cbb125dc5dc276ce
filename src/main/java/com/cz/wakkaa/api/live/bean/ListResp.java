/*
 * Generic wrapper for a marker string, a hasMore flag and a List of T, with no logic of its own.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class ListResp<T> {

	public String marker;
	public boolean hasMore;
	public List<T> list;

}
