/*
 * A serializable holder for one goods line of an order, with fields named in snake_case. Every
 * field from og_id to sales_volumes has a plain getter and setter that copy the value with no
 * checks. image_url, brand_name and place_of_origin have only getters, so code outside the class
 * cannot assign them through a setter. The unset int fields read as 0, the unset doubles as 0.0
 * and the unset Strings as null.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

/**
 * 描述：订单商品信息实体类
 */
public class OrderGoodsItemInfo implements Serializable {
    private int og_id;
    private int user_id;
    private String order_number;
    private int goods_id;
    /**
     * price and discount_total_price are stored as doubles exactly as set. No rounding or currency
     * conversion happens here, and neither value is derived from the other or from number.
     */
    private double price;
    private int number;
    private String name;
    private String goods_image_url;
    private double discount_total_price;
    /**
     * Kept as an int with no range check, and not used in any calculation in this class.
     */
    private int concessional_rate;
    /**
     * The class does not interpret the int codes, and 0 is the value when it is never set.
     */
    private int evaluate_status;  //是否评价

    /**
     * These four fields also exist with the same names in OrderRefundDetailInfo.
     */
    private String suttle;
    private String texture;
    private String characteristic;
    private int sales_volumes;
    // 确认订单页的商品字段
    private String image_url;
    private String brand_name;
    private String place_of_origin;

    public int getOg_id() {
        return og_id;
    }

    public void setOg_id(int og_id) {
        this.og_id = og_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public double getDiscount_total_price() {
        return discount_total_price;
    }

    public void setDiscount_total_price(double discount_total_price) {
        this.discount_total_price = discount_total_price;
    }

    public int getConcessional_rate() {
        return concessional_rate;
    }

    public void setConcessional_rate(int concessional_rate) {
        this.concessional_rate = concessional_rate;
    }

    public int getEvaluate_status() {
        return evaluate_status;
    }

    public void setEvaluate_status(int evaluate_status) {
        this.evaluate_status = evaluate_status;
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

    /**
     * Returns null unless the field has been written directly, because no setter exists for it.
     */
    public String getImage_url() {
        return image_url;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getPlace_of_origin() {
        return place_of_origin;
    }
}
