/*
 * Wraps one row for a multi-type list adapter. The int constructor gives a row that carries only a
 * view type, while the SelectionGoodsModel constructor fixes the type at 1 and exposes that
 * model's data list.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class OrderCompleteItemBean implements Serializable, MultiItemEntity {
    private int itemType;


    private SelectionGoodsModel selectionGoodsModel;


    @Override
    public int getItemType() {
        return itemType;
    }

    public OrderCompleteItemBean(int itemType) {
        this.itemType = itemType;
    }

    public OrderCompleteItemBean(SelectionGoodsModel selectionGoodsModel) {
        this.itemType = 1;
        this.selectionGoodsModel = selectionGoodsModel;
    }

    /**
     * Only call this on rows built from a SelectionGoodsModel, because the int constructor leaves
     * the model null and this call would then throw.
     */
    public List<SelectionGoodsItemInfo> getSelectionItemList() {
        return selectionGoodsModel.getData();
    }
}
