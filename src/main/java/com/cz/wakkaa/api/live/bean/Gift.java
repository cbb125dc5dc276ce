/*
 * Wraps a Course as resource with an int type beside it; MyWins holds one of these.
 */
package com.cz.wakkaa.api.live.bean;

public class Gift {
	public int type;
	public Course resource;
}
