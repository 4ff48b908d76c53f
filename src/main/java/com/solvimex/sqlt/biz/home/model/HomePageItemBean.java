/*
 * Wraps one row of a multi-type list. itemType, returned through MultiItemEntity, tells the
 * adapter which layout to use, and at most one content field is set to match it. Each typed
 * constructor fixes the code: 0 banner list, 1 activity, 3 goods introduction list, 4 season list,
 * 5 adopt list, 6 culture food, 7 famous live, 8 selection list. Other codes come only from the
 * int constructor, which leaves every content field null. Callers should read only the getter that
 * matches itemType.
 */
package com.solvimex.sqlt.biz.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class HomePageItemBean implements MultiItemEntity, Serializable {

    private int itemType;

    private BannerListModel bannerItemList;
    private ActivityItemInfo activityItem;
    private GoodsIntroductionListModel goodsIntroductionList;
    private SeasonListModel seasonItemList;
    private AdoptListModel adoptItemList;
    private CultureFoodItemInfo cultureFoodItem;
    private FamousLiveItemInfo famousLiveItem;
    private SelectionListModel selectionItemList;

    /**
     * Starts false for every constructor and changes only through setNoRefreshFlag; the class
     * itself never acts on it.
     */
    private boolean isNoRefreshFlag = false;

    public HomePageItemBean(int itemType) {
        this.itemType = itemType;
    }

    public HomePageItemBean(BannerListModel bannerItemList) {
        this.itemType = 0;
        this.bannerItemList = bannerItemList;
    }

    public HomePageItemBean(ActivityItemInfo activityItem) {
        this.itemType = 1;
        this.activityItem = activityItem;
    }

    public HomePageItemBean(GoodsIntroductionListModel goodsIntroductionList) {
        this.itemType = 3;
        this.goodsIntroductionList = goodsIntroductionList;
    }

    public HomePageItemBean(SeasonListModel seasonItemList) {
        this.itemType = 4;
        this.seasonItemList = seasonItemList;
    }

    public HomePageItemBean(AdoptListModel adoptItemList) {
        this.itemType = 5;
        this.adoptItemList = adoptItemList;
    }

    public HomePageItemBean(CultureFoodItemInfo cultureFoodItem) {
        this.itemType = 6;
        this.cultureFoodItem = cultureFoodItem;
    }

    public HomePageItemBean(FamousLiveItemInfo famousLiveItem) {
        this.itemType = 7;
        this.famousLiveItem = famousLiveItem;
    }

    public HomePageItemBean(SelectionListModel selectionItemList) {
        this.itemType = 8;
        this.selectionItemList = selectionItemList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Unwraps the stored BannerListModel. On a row built for another type the wrapper is null and
     * this throws NullPointerException; the other list getters behave the same way.
     */
    public List<BannerItemInfo> getBannerItemList() {
        return bannerItemList.getBannerItemList();
    }

    /**
     * Returns the raw field, so rows of other types get null rather than an exception.
     */
    public ActivityItemInfo getActivityItem() {
        return activityItem;
    }

    public List<GoodsIntroductionItemInfo> getGoodsIntroductionList() {
        return goodsIntroductionList.getGoodsIntroductionList();
    }

    public List<SeasonItemInfo> getSeasonItemList() {
        return seasonItemList.getSeasonItemList();
    }

    public List<AdoptItemInfo> getAdoptItemList() {
        return adoptItemList.getAdoptItemList();
    }

    public CultureFoodItemInfo getCultureFoodItem() {
        return cultureFoodItem;
    }

    public FamousLiveItemInfo getFamousLiveItem() {
        return famousLiveItem;
    }

    public List<SelectionItemInfo> getSelectionItemList() {
        return selectionItemList.getSelectionItemList();
    }

    public boolean isNoRefreshFlag() {
        return isNoRefreshFlag;
    }

    public void setNoRefreshFlag(boolean noRefreshFlag) {
        isNoRefreshFlag = noRefreshFlag;
    }
}
