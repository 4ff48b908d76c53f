/*
 * A row of the refund application list for a multi-type adapter. An OrderRefundItemInfo gives type
 * 0, a SelectionGoodsModel gives type 2, and the int constructor sets a bare type with neither
 * payload.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：订单 - 申请退款/售后实体类
 */
public class OrderRefundItemBean implements Serializable, MultiItemEntity {
    private int itemType;

    private OrderRefundItemInfo orderItem;
    private SelectionGoodsModel selectionGoodsModel;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Leaves both payload fields null, so the getters below return null or throw for such rows.
     */
    public OrderRefundItemBean(int itemType) {
        this.itemType = itemType;
    }

    public OrderRefundItemBean(OrderRefundItemInfo item) {
        itemType = 0;
        orderItem = item;
    }

    public OrderRefundItemInfo getOrderItem() {
        return orderItem;
    }

    public OrderRefundItemBean(SelectionGoodsModel model) {
        itemType = 2;
        selectionGoodsModel = model;
    }

    /**
     * Only call this on items built from a SelectionGoodsModel. Other items leave
     * selectionGoodsModel null, so the call would throw a NullPointerException.
     */
    public List<SelectionGoodsItemInfo> getSelectionItemList() {
        return selectionGoodsModel.getData();
    }

}
