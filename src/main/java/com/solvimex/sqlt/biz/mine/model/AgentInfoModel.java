/*
 * Holds one agent's figures as plain properties: an application status, a grade weight, a name,
 * sales and order counts, and three bonus amounts. Each field is read and written only through its
 * own getter and setter with no checks, so unset numbers read 0 and an unset name reads null.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class AgentInfoModel implements Serializable {
	/**
	 * All amounts here are int, so they cannot hold fractional values; the snake_case field names
	 * match the accessor names.
	 */
	private int apply_status, agent_weigh_grade, agent_total_price_num, agent_order_num,
			bonus_total, freeze_bonus_price, bonus_total_price;
	private String agent_name;

	public int getApply_status() {
		return apply_status;
	}

	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
	}

	public int getAgent_weigh_grade() {
		return agent_weigh_grade;
	}

	public void setAgent_weigh_grade(int agent_weigh_grade) {
		this.agent_weigh_grade = agent_weigh_grade;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public int getAgent_total_price_num() {
		return agent_total_price_num;
	}

	public void setAgent_total_price_num(int agent_total_price_num) {
		this.agent_total_price_num = agent_total_price_num;
	}

	public int getAgent_order_num() {
		return agent_order_num;
	}

	public void setAgent_order_num(int agent_order_num) {
		this.agent_order_num = agent_order_num;
	}

	public int getBonus_total() {
		return bonus_total;
	}

	public void setBonus_total(int bonus_total) {
		this.bonus_total = bonus_total;
	}

	public int getFreeze_bonus_price() {
		return freeze_bonus_price;
	}

	public void setFreeze_bonus_price(int freeze_bonus_price) {
		this.freeze_bonus_price = freeze_bonus_price;
	}

	public int getBonus_total_price() {
		return bonus_total_price;
	}

	public void setBonus_total_price(int bonus_total_price) {
		this.bonus_total_price = bonus_total_price;
	}
}
