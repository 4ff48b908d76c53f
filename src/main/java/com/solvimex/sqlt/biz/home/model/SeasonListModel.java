/*
 * Serializable holder for one list of SeasonItemInfo; HomePageItemBean wraps it as item type 4.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class SeasonListModel implements Serializable {

    private List<SeasonItemInfo> seasonItemList;

    public SeasonListModel() {
    }

    public SeasonListModel(List<SeasonItemInfo> seasonItemList) {
        this.seasonItemList = seasonItemList;
    }

    /**
     * Returns the stored list itself, or null if neither the constructor nor the setter supplied
     * one.
     */
    public List<SeasonItemInfo> getSeasonItemList() {
        return seasonItemList;
    }

    public void setSeasonItemList(List<SeasonItemInfo> seasonItemList) {
        this.seasonItemList = seasonItemList;
    }
}
