/*
 * Read-only goods data for the review page. Here original_price is a double, while
 * GoodsDetailInfoModel keeps it as text.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

/**
 * 描述：评价页的商品信息
 */
public class GoodsInfoForEvaluateModel implements Serializable {
    private String name;
    private String image_url;
    /**
     * Both prices are 0 when the reply omits them.
     */
    private double price;
    private double original_price;  //原价
    private int sales_volumes;      //销量

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }
}
