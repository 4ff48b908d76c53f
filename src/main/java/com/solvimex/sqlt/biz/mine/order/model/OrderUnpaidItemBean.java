/*
 * A row of the unpaid order list for a multi-type adapter. The constructor decides the type: an
 * OrderDetailItemInfo gives 0, a SelectionGoodsModel gives 2, and an int sets any type without
 * payload.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.SelectionGoodsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：待支付-订单列表实体类
 */
public class OrderUnpaidItemBean implements Serializable, MultiItemEntity {
    private int itemType;

    private OrderDetailItemInfo orderItem;
    private SelectionGoodsModel selectionGoodsModel;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * No order or model is stored, so getOrderItem returns null and getSelectionItemList throws on
     * such items.
     */
    public OrderUnpaidItemBean(int itemType) {
        this.itemType = itemType;
    }

    public OrderUnpaidItemBean(OrderDetailItemInfo item) {
        itemType = 0;
        orderItem = item;
    }

    public OrderDetailItemInfo getOrderItem() {
        return orderItem;
    }

    public OrderUnpaidItemBean(SelectionGoodsModel model) {
        itemType = 2;
        selectionGoodsModel = model;
    }

    /**
     * Requires an item built from a SelectionGoodsModel. It returns that model's data list, and
     * the list is not copied here.
     */
    public List<SelectionGoodsItemInfo> getSelectionItemList() {
        return selectionGoodsModel.getData();
    }

}
