/*
 * Serializable holder for one list of SelectionItemInfo; HomePageItemBean wraps it as item type 8.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class SelectionListModel implements Serializable {

    private List<SelectionItemInfo> selectionItemList;

    public SelectionListModel() {
    }

    public SelectionListModel(List<SelectionItemInfo> selectionItemList) {
        this.selectionItemList = selectionItemList;
    }

    /**
     * Returns the stored list reference, not a copy, or null if none was ever supplied.
     */
    public List<SelectionItemInfo> getSelectionItemList() {
        return selectionItemList;
    }

    public void setSelectionItemList(List<SelectionItemInfo> selectionItemList) {
        this.selectionItemList = selectionItemList;
    }
}
