/*
 * Describes one form item: a key, a label, a type string, an array of values and a required flag
 * kept as an int.
 */
package com.cz.wakkaa.api.live.bean;

public class FormContents {
	public String key;
	public String label;
	public String type;
	public String[] values;
	public int required;
}
