package com.solvimex.sqlt.biz.home.shopping.model;

import com.solvimex.sqlt.util.net.LoadMoreModel;

/**
 * One page of recommended goods: the paged list of LoadMoreModel (data, last_page) holding
 * selection goods cards.
 */
public class SelectionGoodsModel extends LoadMoreModel<SelectionGoodsItemInfo> {
}
