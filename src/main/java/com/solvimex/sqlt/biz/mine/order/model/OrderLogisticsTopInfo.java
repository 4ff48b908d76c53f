/*
 * Immutable header for a logistics list, holding a logo, a carrier name, a number, and the order's
 * number and address; every field is set once through the constructor and only read afterwards.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

/**
 * 描述：物流列表头部信息
 */
public class OrderLogisticsTopInfo implements Serializable {
    private String logo;
    private String expName;
    private String number;
    private String order_number;
    private String order_address;

    /**
     * Each argument is stored exactly as given, null included, and there are no setters, so a
     * different header needs a new instance.
     */
    public OrderLogisticsTopInfo(String logo, String expName, String number, String order_number, String order_address) {
        this.logo = logo;
        this.expName = expName;
        this.number = number;
        this.order_number = order_number;
        this.order_address = order_address;
    }

    public String getLogo() {
        return logo;
    }

    public String getExpName() {
        return expName;
    }

    public String getNumber() {
        return number;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_address() {
        return order_address;
    }
}
