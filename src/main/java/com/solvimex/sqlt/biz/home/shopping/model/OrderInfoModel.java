/*
 * Carries an order's total price, a concessional rate, its goods lines and its vouchers as a
 * serializable holder with plain getters and setters. The goods lines reuse the order module's
 * OrderGoodsItemInfo type, the same type OrderItemBean wraps for its goods rows.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单提交 model
 */
public class OrderInfoModel implements Serializable {


    /**
     * Both amounts are doubles, so sums and products built from them carry binary floating-point
     * rounding.
     */
    private double total_price;
    private double concessional_rate;
    private List<OrderGoodsItemInfo> goodsList;
    /**
     * Uses the same VoucherInfoModel type as OrderDiscountModel's voucherList, so a list can be
     * handed from one to the other directly.
     */
    private List<VoucherInfoModel> voucherLists;


    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getConcessional_rate() {
        return concessional_rate;
    }

    public void setConcessional_rate(double concessional_rate) {
        this.concessional_rate = concessional_rate;
    }

    public List<OrderGoodsItemInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderGoodsItemInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public List<VoucherInfoModel> getVoucherLists() {
        return voucherLists;
    }

    public void setVoucherLists(List<VoucherInfoModel> voucherLists) {
        this.voucherLists = voucherLists;
    }

}
