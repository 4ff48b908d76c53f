/*
 * Read-only detail of the order behind an income row, filled from the reply by field name. Money
 * is mixed: uaf_money and udf_money are text, while total_price and concessional_rate are doubles.
 * pay_type is text here, unlike the int decoded by OrderDetailItemInfo.getPayTypeName.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * Order behind one income row: the buyer, the income, the address, the payment and the goods.
 */
public class AgentIncomeOrderInfo implements Serializable {
	/**
	 * The buyer: avatar, nickname and cj_time.
	 */
	private String head_pic, nickname, cj_time;
	/**
	 * Kept as the server's text, so the screens show it as received.
	 */
	private String uaf_money, udf_money;
	/**
	 * Address fields, each null when absent.
	 */
	private String oa_name, oa_address, oa_mobile;
	/**
	 * pay_type is shown as received; nothing here maps it to a name.
	 */
	private String order_number, create_time, pay_type, pay_time, logistics;
	/**
	 * 0 when the reply omits them.
	 */
	private double total_price, concessional_rate;
	/**
	 * Null when the reply has no goods.
	 */
	private List<AgentGoodsItemInfo> goodslist;

	public String getHead_pic() {
		return head_pic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCj_time() {
		return cj_time;
	}

	public String getUaf_money() {
		return uaf_money;
	}

	public String getUdf_money() {
		return udf_money;
	}

	public String getOa_name() {
		return oa_name;
	}

	public String getOa_address() {
		return oa_address;
	}

	public String getOa_mobile() {
		return oa_mobile;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getLogistics() {
		return logistics;
	}

	public double getTotal_price() {
		return total_price;
	}

	public double getConcessional_rate() {
		return concessional_rate;
	}

	public List<AgentGoodsItemInfo> getGoodslist() {
		return goodslist;
	}
}
