/*
 * One sellable item: its type, sku id and name, the Course behind it, an isBuy flag and its Specs
 * list.
 */
package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

	public int type;
	public String skuId;
	public String skuName;
	public Course resource;
	public boolean isBuy;
	public List<Specs> specs;
}
