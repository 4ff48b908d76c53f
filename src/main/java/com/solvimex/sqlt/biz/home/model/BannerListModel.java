/*
 * Serializable holder for one list of BannerItemInfo; HomePageItemBean wraps it as item type 0.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class BannerListModel implements Serializable {

    private List<BannerItemInfo> bannerItemList;

    public BannerListModel() {
    }

    public BannerListModel(List<BannerItemInfo> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    /**
     * Returns the stored list itself, or null if none was ever given.
     */
    public List<BannerItemInfo> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<BannerItemInfo> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }
}
