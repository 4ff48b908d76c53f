package com.solvimex.sqlt.biz.home.shopping.model;

import com.solvimex.sqlt.biz.home.model.SelectionItemInfo;

/**
 * One goods card of a recommendation page; the same card as the home selection grid's.
 */
public class SelectionGoodsItemInfo extends SelectionItemInfo {
}
