/*
 * Serializable holder for one list of GoodsIntroductionItemInfo; HomePageItemBean wraps it as item
 * type 3.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class GoodsIntroductionListModel implements Serializable {
    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * the list directly without the accessors.
     */
    List<GoodsIntroductionItemInfo> goodsIntroductionList;

    public GoodsIntroductionListModel() {
    }

    public GoodsIntroductionListModel(List<GoodsIntroductionItemInfo> goodsIntroductionList) {
        this.goodsIntroductionList = goodsIntroductionList;
    }

    public List<GoodsIntroductionItemInfo> getGoodsIntroductionList() {
        return goodsIntroductionList;
    }

    public void setGoodsIntroductionList(List<GoodsIntroductionItemInfo> goodsIntroductionList) {
        this.goodsIntroductionList = goodsIntroductionList;
    }
}
