package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * Current agent or VIP level with the two upgrade conditions; num_1 may hold several conditions
 * separated by ";".
 */
public class AgentLevelUpgradeInfo implements Serializable {
	private String cur_level;
	private int weigh_grade;
	/**
	 * Splitting num_1 on ";" always gives at least one element, even when it is empty:
	 * "".split(";") is [""].
	 */
	private String num_1, num_2;

	public String getCur_level() {
		return cur_level;
	}

	public int getWeigh_grade() {
		return weigh_grade;
	}

	public String getNum_1() {
		return num_1;
	}

	public String getNum_2() {
		return num_2;
	}
}
