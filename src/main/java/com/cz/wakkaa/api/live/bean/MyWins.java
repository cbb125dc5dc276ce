/*
 * One win record: an id, a received flag, a round number, the Gift won, and form data given both
 * as a nested Form and as a flat FormContents list.
 */
package com.cz.wakkaa.api.live.bean;

import java.util.List;

public class MyWins {
	public int id;
	public int received;
	public int round;
	public Gift gift;
	public Form form;
	public List<FormContents> formContents;

	/**
	 * Form with an id, an int submitRule and its list of items.
	 */
	public static class Form {
		public String id;
		public int submitRule;
		public List<FormContents> items;
	}
}
