/*
 * Read-only favourites card. It uses a subset of SelectionItemInfo's field names but is its own
 * class, so changes to one do not reach the other.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * One goods of the favourites list.
 */
public class FavoriteGoodsItemInfo implements Serializable {
	private int goods_id;
	private String name, image_url;
	private double price;
	private int sales_volumes;

	public int getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public double getPrice() {
		return price;
	}

	public int getSales_volumes() {
		return sales_volumes;
	}
}
