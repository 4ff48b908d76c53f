/*
 * Read-only row data, filled from the reply by field name. The four text fields share one
 * declaration.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * One goods row of an income order.
 */
public class AgentGoodsItemInfo implements Serializable {
	/**
	 * suttle is kept as it stands; each of these stays null when absent.
	 */
	private String image_url, name, characteristic, suttle;
	private double price;
	/**
	 * 0 when missing.
	 */
	private int number;

	public String getImage_url() {
		return image_url;
	}

	public String getName() {
		return name;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public String getSuttle() {
		return suttle;
	}

	public double getPrice() {
		return price;
	}

	public int getNumber() {
		return number;
	}
}
