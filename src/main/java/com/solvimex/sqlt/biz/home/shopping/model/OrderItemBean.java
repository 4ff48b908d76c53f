/*
 * Wraps one row of an order list for a multi-type adapter, and the constructor chosen sets the
 * view type. Type 0 holds an address, type 1 a goods line and type 2 the discount block. Only the
 * field that matches the type is set, so the getters for the other two return null.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;

import java.io.Serializable;

public class OrderItemBean implements Serializable, MultiItemEntity {
    private int itemType;

    private AddressItemInfo addressItem;

    private OrderGoodsItemInfo orderGoodsItem;

    private OrderDiscountModel orderDiscountItem;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Sets only the view type, which leaves every content getter returning null for this row.
     */
    public OrderItemBean(int itemType) {
        this.itemType = itemType;
    }

    public OrderItemBean(AddressItemInfo addressItem) {
        this.itemType = 0;
        this.addressItem = addressItem;
    }


    public AddressItemInfo getAddressItem() {
        return addressItem;
    }

    public OrderItemBean(OrderDiscountModel orderDiscountItem) {
        this.itemType = 2;
        this.orderDiscountItem = orderDiscountItem;
    }

    public OrderItemBean(OrderGoodsItemInfo orderGoodsItem) {
        this.itemType = 1;
        this.orderGoodsItem = orderGoodsItem;
    }

    public OrderGoodsItemInfo getOrderGoodsItem() {
        return orderGoodsItem;
    }

    public OrderDiscountModel getOrderDiscountItem() {
        return orderDiscountItem;
    }
}
