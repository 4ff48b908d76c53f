/*
 * Read-only detail of one goods review, filled from the reply by field name.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：商品评价详情
 */
public class EvaluateDetailInfo implements Serializable {
    /**
     * 0 when the reply omits it.
     */
    private int score;          //星级
    private String content;     //评价内容
    private int is_anonymous;   //0 匿名
    /**
     * Null when the review has no pictures.
     */
    private List<String> images_url;

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public List<String> getImages_url() {
        return images_url;
    }
}
