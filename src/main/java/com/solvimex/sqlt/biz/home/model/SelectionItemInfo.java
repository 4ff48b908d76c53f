/*
 * Read-only goods card data, filled from replies by field name. ActivityGoodsItemInfo and
 * SelectionGoodsItemInfo extend it without adding fields, so any field added or renamed here
 * changes both cards and every reply parsed into them.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * One goods card of the selection grid (home page, search results).
 */
public class SelectionItemInfo implements Serializable {

    /**
     * 0 when the reply omits the id.
     */
    private int goods_id;
    private String name;
    private String image_url;
    private String place_of_origin;
    private String texture;
    private String characteristic;
    /**
     * Held as a double; any display text depends on how the caller formats it.
     */
    private double price;
    private int sales_volumes;

    public int getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPlace_of_origin() {
        return place_of_origin;
    }

    public String getTexture() {
        return texture;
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
}
