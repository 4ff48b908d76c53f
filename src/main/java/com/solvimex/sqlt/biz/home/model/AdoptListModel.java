/*
 * Serializable holder for one list of AdoptItemInfo; HomePageItemBean wraps it as item type 5.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class AdoptListModel implements Serializable{

    private List<AdoptItemInfo> adoptItemList;

    public AdoptListModel() {
    }

    public AdoptListModel(List<AdoptItemInfo> adoptItemList) {
        this.adoptItemList = adoptItemList;
    }

    /**
     * Returns the stored list reference, not a copy. It is null until a list is passed to the
     * constructor or setter.
     */
    public List<AdoptItemInfo> getAdoptItemList() {
        return adoptItemList;
    }

    /**
     * Replaces adoptItemList, the only field of this class.
     */
    public void setAdoptItemList(List<AdoptItemInfo> adoptItemList) {
        this.adoptItemList = adoptItemList;
    }
}
