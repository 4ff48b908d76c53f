/*
 * Holds wallet figures: bonus_total and commission as double, plus an int voucher count, each
 * behind a plain getter and setter.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class WalletInfoModel implements Serializable {
	/**
	 * These amounts are double here, while AgentInfoModel and DistributionInfoModel keep similar
	 * fields as int.
	 */
	private double bonus_total, commission; //commission未提现
	private int vouchers_num;

	public double getBonus_total() {
		return bonus_total;
	}

	public void setBonus_total(double bonus_total) {
		this.bonus_total = bonus_total;
	}

	public int getVouchers_num() {
		return vouchers_num;
	}

	public void setVouchers_num(int vouchers_num) {
		this.vouchers_num = vouchers_num;
	}

	public double getCommission() {
		return commission;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}
}
