/*
 * Carries distribution counters as int with plain accessors: invites, distribution orders, sales,
 * unwithdrawn commission and total commission. The setters accept any int, including negatives,
 * and do not relate commission to commission_total.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class DistributionInfoModel implements Serializable {
	private int invite_num;
	private int distribut_order_num;
	private int total_price_num; //销售额
	private int commission; //未提现
	private int commission_total; //佣金总额

	public int getTotal_price_num() {
		return total_price_num;
	}

	public void setTotal_price_num(int total_price_num) {
		this.total_price_num = total_price_num;
	}

	public int getDistribut_order_num() {
		return distribut_order_num;
	}

	public void setDistribut_order_num(int distribut_order_num) {
		this.distribut_order_num = distribut_order_num;
	}

	public int getCommission() {
		return commission;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}

	public int getCommission_total() {
		return commission_total;
	}

	public void setCommission_total(int commission_total) {
		this.commission_total = commission_total;
	}

	/**
	 * invite_num's accessors sit last although its field is declared first; the order has no
	 * effect.
	 */
	public int getInvite_num() {
		return invite_num;
	}

	public void setInvite_num(int invite_num) {
		this.invite_num = invite_num;
	}
}
