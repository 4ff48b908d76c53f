package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;

/**
 * A voucher that an order can use: its id, name and value (total_price). Id 0 with a name
 * only is the "don't use a voucher" choice of the voucher dialog.
 */
public class VoucherInfoModel implements Serializable {

    private int id;
    private String name;
    private double total_price;

    /**
     * Every field starts at 0 or null until it is filled from data.
     */
    public VoucherInfoModel() {
    }

    /**
     * Builds the no-voucher choice: total_price stays 0.0, so this choice carries no value.
     */
    public VoucherInfoModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getTotal_price() {
        return total_price;
    }
}
