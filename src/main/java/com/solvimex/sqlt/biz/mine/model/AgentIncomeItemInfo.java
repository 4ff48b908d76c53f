package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * One row of the agent or distributor income list, or of the points list; type "income" marks an
 * order income, any other type a withdrawal or redemption.
 */
public class AgentIncomeItemInfo implements Serializable {
	private String type, create_at, order_number;
	/**
	 * A row carries money on income lists and points on the points list; the field not sent stays
	 * 0.
	 */
	private double money;
	private int points;

	public String getType() {
		return type;
	}

	public String getCreate_at() {
		return create_at;
	}

	public String getOrder_number() {
		return order_number;
	}

	public double getMoney() {
		return money;
	}

	public int getPoints() {
		return points;
	}
}
