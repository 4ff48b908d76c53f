package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;

/**
 * One goods row of the shopping cart; num is the quantity in the cart.
 */
public class CartGoodsItemInfo implements Serializable {

    private int goods_id;
    private String name;
    private String image_url;
    private String characteristic;
    private double price;
    private int sales_volumes;
    /**
     * setNum changes the quantity in place, so this object holds the screen's current count.
     */
    private int num;
    /**
     * Whether the row is ticked on this screen; kept on the client only.
     */
    private boolean select;

    public int getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public double getPrice() {
        return price;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * A freshly read row is unticked, since boolean fields start false.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
