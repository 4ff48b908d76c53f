package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the income or points list with the totals shown above it; data stays null when the
 * server omits it.
 */
public class AgentIncomeModel implements Serializable {
	private List<AgentIncomeItemInfo> data;
	/**
	 * last_page is 0 when the server omits it.
	 */
	private int last_page;
	/**
	 * Header totals, read apart from the rows in data.
	 */
	private double bonus_total, commission;
	private int points;

	public List<AgentIncomeItemInfo> getData() {
		return data;
	}

	public int getLast_page() {
		return last_page;
	}

	public double getBonus_total() {
		return bonus_total;
	}

	public double getCommission() {
		return commission;
	}

	public int getPoints() {
		return points;
	}
}
