/*
 * A serializable holder for the details of one refund request. It covers the refund codes and
 * amount, the order and refund numbers, the goods shown, the reason, quantity, apply time,
 * logistics strings and remark. Each field has a getter and setter that store or return it
 * unchanged, with no validation, parsing or conversion.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

public class OrderRefundDetailInfo implements Serializable {
    /**
     * The status, type and payment codes are plain ints with no range check. Any value passed to a
     * setter is kept as is, and 0 is the value when it is never set.
     */
    private int refund_status;  //退款状态
    private int refund_type;    //退货类型
    private int pay_type;       //支付方式
    /**
     * refund_money and discount_total_price are independent doubles, and neither is computed from
     * number or from the other.
     */
    private double refund_money; //退款金额

    private String order_number;   //订单编号
    private String refund_number;   //退款编号
    private String image_url;       //商品图片
    private String name;            //商品标题
    /**
     * These four fields share names with OrderGoodsItemInfo. This class gives them no comment and
     * no meaning beyond storing them.
     */
    private String suttle;
    private String texture;
    private String characteristic;
    private int sales_volumes;
    private String refund_reason; //退款原因
    private int number;             //购买数量
    private double discount_total_price;     //订单金额
    /**
     * The apply time is kept as text and is never parsed, so any format passes through unchanged.
     */
    private String apply_time;        //申请时间
    /**
     * Both logistics fields are free strings with no format checked here. They stay null until
     * set, which can happen before any goods have been shipped back.
     */
    private String logistics;
    private String logistics_order;
    private String remark;        //备注

    /**
     * Like every accessor below, this returns the field directly and computes nothing.
     */
    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public double getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(double refund_money) {
        this.refund_money = refund_money;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getRefund_number() {
        return refund_number;
    }

    public void setRefund_number(String refund_number) {
        this.refund_number = refund_number;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuttle() {
        return suttle;
    }

    public void setSuttle(String suttle) {
        this.suttle = suttle;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }

    public void setSales_volumes(int sales_volumes) {
        this.sales_volumes = sales_volumes;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getDiscount_total_price() {
        return discount_total_price;
    }

    public void setDiscount_total_price(double discount_total_price) {
        this.discount_total_price = discount_total_price;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public String getLogistics_order() {
        return logistics_order;
    }

    public void setLogistics_order(String logistics_order) {
        this.logistics_order = logistics_order;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
