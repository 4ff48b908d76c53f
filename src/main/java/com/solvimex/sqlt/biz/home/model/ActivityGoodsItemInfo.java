package com.solvimex.sqlt.biz.home.model;

/**
 * One goods card inside a home page activity: the same goods card as the selection grid's.
 */
public class ActivityGoodsItemInfo extends SelectionItemInfo {
}
