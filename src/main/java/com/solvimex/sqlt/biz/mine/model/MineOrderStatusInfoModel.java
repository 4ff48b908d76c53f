/*
 * Holds six int counters, five wait_* order counts and cart_num, each read and written only
 * through its own getter and setter with no validation. Any counter not set stays 0, so a caller
 * cannot tell a real zero from a missing value.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class MineOrderStatusInfoModel implements Serializable {
	private int wait_pay_num;
	private int wait_send_num;
	private int wait_receive_num;
	private int wait_back_num;
	private int wait_evaluate_num;
	/**
	 * cart_num sits beside the order counts but is not one of the wait_* states.
	 */
	private int cart_num;

	public int getWait_pay_num() {
		return wait_pay_num;
	}

	public void setWait_pay_num(int wait_pay_num) {
		this.wait_pay_num = wait_pay_num;
	}

	public int getWait_send_num() {
		return wait_send_num;
	}

	public void setWait_send_num(int wait_send_num) {
		this.wait_send_num = wait_send_num;
	}

	public int getWait_receive_num() {
		return wait_receive_num;
	}

	public void setWait_receive_num(int wait_receive_num) {
		this.wait_receive_num = wait_receive_num;
	}

	public int getWait_back_num() {
		return wait_back_num;
	}

	public void setWait_back_num(int wait_back_num) {
		this.wait_back_num = wait_back_num;
	}

	public int getWait_evaluate_num() {
		return wait_evaluate_num;
	}

	public void setWait_evaluate_num(int wait_evaluate_num) {
		this.wait_evaluate_num = wait_evaluate_num;
	}

	public int getCart_num() {
		return cart_num;
	}

	public void setCart_num(int cart_num) {
		this.cart_num = cart_num;
	}
}
