/*
 * Read-only entry of the return/after-sales list. It has no constructor arguments and no setters,
 * so only reflection (for example a JSON mapper) can fill its private fields. Any field left
 * unfilled keeps its default: null, 0 or 0.0.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

/**
 * 描述：退货/售后列表的一项
 */
public class OrderRefundItemInfo implements Serializable {
    private String refund_number;   //退款编号
    /**
     * Below 4 the return is still pending, 4 and above it is done.
     */
    private int refund_status;      //退款状态
    private String goods_image_url;
    private String name;
    private String characteristic;
    private String suttle;
    private int number;
    private double price;
    private double discount_total_price;

    public String getRefund_number() {
        return refund_number;
    }

    /**
     * Compare this against 4 to tell pending from done; an entry whose status was never filled
     * reads 0, which falls below 4 and so counts as pending.
     */
    public int getRefund_status() {
        return refund_status;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public String getName() {
        return name;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public String getSuttle() {
        return suttle;
    }

    public int getNumber() {
        return number;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount_total_price() {
        return discount_total_price;
    }
}
