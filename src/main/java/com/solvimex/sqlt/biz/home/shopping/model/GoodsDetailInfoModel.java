/*
 * Detail screen data for one goods, filled from the reply by field name. Only is_collect has a
 * setter, so the favourite state can be changed on the client after a collect call without
 * reloading the detail; every other field is read-only.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one goods: its data, whether the user has it in favourites (is_collect 1) and the
 * latest review (author, time, text and images).
 */
public class GoodsDetailInfoModel implements Serializable {

    private int goods_id;
    private String name;
    private String image_url;
    private double price;
    /**
     * Unlike price, the original price is kept as text.
     */
    private String original_price;
    private int sales_volumes;
    /**
     * Detail pictures, shown in list order; null when the reply has none.
     */
    private List<String> detail_images_url;
    private int is_collect;
    /**
     * From here on the fields describe the latest review; each stays null when the reply lacks it.
     */
    private String head_pic;
    private String nickname;
    private String evaluate_time;
    private String content;
    private List<String> images_url;

    public int getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public double getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public int getSales_volumes() {
        return sales_volumes;
    }

    public List<String> getDetail_images_url() {
        return detail_images_url;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Keep the value in the same form the reply uses, 1 for collected, so getIs_collect reads the
     * same after a local change.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages_url() {
        return images_url;
    }
}
