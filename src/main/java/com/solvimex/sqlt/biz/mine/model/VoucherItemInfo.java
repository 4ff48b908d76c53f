package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * One voucher of the wallet: its value, the order amount it needs and its validity period.
 */
public class VoucherItemInfo implements Serializable {
	private String name;
	private double total_price;
	/**
	 * An int, while total_price is a double; for example, a 10.0 voucher may need an order of 100.
	 */
	private int conditions; //满多少可用
	/**
	 * Validity bounds are text, not parsed dates.
	 */
	private String start_time, end_time;

	public String getName() {
		return name;
	}

	public double getTotal_price() {
		return total_price;
	}

	public int getConditions() {
		return conditions;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
