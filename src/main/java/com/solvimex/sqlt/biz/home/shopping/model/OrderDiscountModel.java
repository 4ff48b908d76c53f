/*
 * Holds the discount choices for an order: a list of vouchers, a VIP discount value and the id of
 * the chosen voucher. It is a plain serializable holder that OrderItemBean wraps as its type-2
 * row. Nothing here checks that selectVoucherId matches an entry in voucherList.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;
import java.util.List;

public class OrderDiscountModel implements Serializable {

    private List<VoucherInfoModel> voucherList;

    private double vipDiscount;
    /**
     * -1 marks that no voucher is chosen yet, and both constructors leave this default in place
     * until setSelectVoucherId is called.
     */
    private int selectVoucherId = -1;

    public OrderDiscountModel() {

    }

    public OrderDiscountModel(List<VoucherInfoModel> voucherList, double vipDiscount) {
        this.voucherList = voucherList;
        this.vipDiscount = vipDiscount;
    }

    public List<VoucherInfoModel> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherInfoModel> voucherList) {
        this.voucherList = voucherList;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public int getSelectVoucherId() {
        return selectVoucherId;
    }

    public void setSelectVoucherId(int selectVoucherId) {
        this.selectVoucherId = selectVoucherId;
    }

    @Override
    public String toString() {
        return "OrderDiscountModel{" +
                "voucherList=" + voucherList +
                ", vipDiscount=" + vipDiscount +
                ", selectVoucherId=" + selectVoucherId +
                '}';
    }
}
