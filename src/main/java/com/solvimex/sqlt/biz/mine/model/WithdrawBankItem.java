package com.solvimex.sqlt.biz.mine.model;

import com.bigkoo.pickerview.model.IPickerViewData;
import java.io.Serializable;

/**
 * One bank of the bank picker; the picker shows the bank name.
 */
public class WithdrawBankItem implements Serializable, IPickerViewData {
	private int id;
	private String bank_name;

	public int getId() {
		return id;
	}

	/**
	 * bank_name has no getter, so the name is read only through this method.
	 */
	public String getPickerViewText() {
		return bank_name;
	}
}
