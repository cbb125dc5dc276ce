/*
 * Wraps a page of LiveRank rows with its marker string and hasMore flag.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class RewardRank implements Serializable{
	public String marker;
	public boolean hasMore;
	public List<LiveRank> list;
}
