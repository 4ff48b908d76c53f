/*
 * Stores withdrawal destinations: Alipay, WeChat and bank-card account strings, plus a bank given
 * by both bank_id and bank_name. Accessors store and return values unchanged, and nothing keeps
 * bank_id and bank_name consistent.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class WithdrawInfoModel implements Serializable {
	private String alipay_account, wechat_account, bankcard_account;
	/**
	 * bank_id defaults to 0 when unset, while the three account strings and bank_name default to
	 * null.
	 */
	private int bank_id;
	private String bank_name;

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public String getWechat_account() {
		return wechat_account;
	}

	public void setWechat_account(String wechat_account) {
		this.wechat_account = wechat_account;
	}

	public String getBankcard_account() {
		return bankcard_account;
	}

	public void setBankcard_account(String bankcard_account) {
		this.bankcard_account = bankcard_account;
	}

	public int getBank_id() {
		return bank_id;
	}

	public void setBank_id(int bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
