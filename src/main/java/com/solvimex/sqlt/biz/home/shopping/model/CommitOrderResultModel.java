package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;

/**
 * Answer of the order commit: the number of the new order, which the pay screen takes.
 */
public class CommitOrderResultModel implements Serializable {

    /**
     * Held as text, so it is passed on without numeric conversion.
     */
    private String order_number;

    public String getOrder_number() {
        return order_number;
    }
}
