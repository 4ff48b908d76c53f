/*
 * Immutable id-and-text pair set only by the constructor; both getters return the stored values
 * unchanged.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;

/**
 * 描述：单选列表的一项（退款类型、退款原因、性别），id 和显示的文字
 */
public class OrderRefundReasonModel implements Serializable {
    private int id;
    private String tag;

    public OrderRefundReasonModel(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
