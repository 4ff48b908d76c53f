/*
 * Wraps one row of the logistics list for a multi-type adapter. The constructor that is chosen
 * fixes the type, and only the getter that matches the type returns a non-null value.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OrderLogisticsItemBean implements Serializable, MultiItemEntity {
    private OrderLogisticsTopInfo logisticsTopItem;
    private OrderLogisticsItemInfo logisticsItem;

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public OrderLogisticsItemBean(OrderLogisticsTopInfo item) {
        // Type 0 carries an OrderLogisticsTopInfo, while type 1 below carries an
        // OrderLogisticsItemInfo.
        itemType = 0;
        this.logisticsTopItem = item;
    }

    public OrderLogisticsItemBean(OrderLogisticsItemInfo item) {
        itemType = 1;
        this.logisticsItem = item;
    }

    public OrderLogisticsTopInfo getLogisticsTopItem() {
        return logisticsTopItem;
    }

    public OrderLogisticsItemInfo getLogisticsItem() {
        return logisticsItem;
    }
}
