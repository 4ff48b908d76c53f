/*
 * Wraps one shopping-cart list row for a multi-type adapter. Type 0 holds a cart goods item and
 * type 2 holds a SelectionGoodsModel, while the int constructor sets a type and leaves both fields
 * null.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartItemBean implements MultiItemEntity, Serializable {
    private int itemType;

    private CartGoodsItemInfo goodsItem;

    private SelectionGoodsModel selectionGoodsModel;


    @Override
    public int getItemType() {
        return itemType;
    }


    public ShoppingCartItemBean(int itemType) {
        this.itemType = itemType;
    }

    public ShoppingCartItemBean(CartGoodsItemInfo goodsItem) {
        this.itemType = 0;
        this.goodsItem = goodsItem;
    }

    public CartGoodsItemInfo getGoodsItem() {
        return goodsItem;
    }

    public ShoppingCartItemBean(SelectionGoodsModel selectionGoodsModel) {
        this.itemType = 2;
        this.selectionGoodsModel = selectionGoodsModel;
    }

    /**
     * Reads through selectionGoodsModel, so it throws NullPointerException on rows that were not
     * built from one, such as type-0 goods rows.
     */
    public List<SelectionGoodsItemInfo> getSelectionItemList() {
        return selectionGoodsModel.getData();
    }

}
