/*
 * Collects the home page content as seven separate lists, one per kind of item, with a getter and
 * setter for each and no other logic. Activity and culture food items come as lists here, while
 * HomePageItemBean holds only one of each. This model also has no FamousLiveItemInfo list.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

public class HomePageModel implements Serializable {

    /**
     * Every list stays null until its setter runs; the implicit no-argument constructor
     * initializes nothing.
     */
    private List<BannerItemInfo> bannerList;
    private List<ActivityItemInfo> activityList;
    private List<GoodsIntroductionItemInfo> goods_rmd_list;
    private List<SeasonItemInfo> season_list;
    private List<AdoptItemInfo> renyang_rmd_list;
    private List<CultureFoodItemInfo> shishuo_list;
    private List<SelectionItemInfo> goods_list;

    public List<BannerItemInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerItemInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ActivityItemInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityItemInfo> activityList) {
        this.activityList = activityList;
    }

    /**
     * Getters hand back the stored list itself, so changes a caller makes to it show up in this
     * model.
     */
    public List<GoodsIntroductionItemInfo> getGoods_rmd_list() {
        return goods_rmd_list;
    }

    public void setGoods_rmd_list(List<GoodsIntroductionItemInfo> goods_rmd_list) {
        this.goods_rmd_list = goods_rmd_list;
    }

    public List<SeasonItemInfo> getSeason_list() {
        return season_list;
    }

    public void setSeason_list(List<SeasonItemInfo> season_list) {
        this.season_list = season_list;
    }

    public List<AdoptItemInfo> getRenyang_rmd_list() {
        return renyang_rmd_list;
    }

    public void setRenyang_rmd_list(List<AdoptItemInfo> renyang_rmd_list) {
        this.renyang_rmd_list = renyang_rmd_list;
    }

    public List<CultureFoodItemInfo> getShishuo_list() {
        return shishuo_list;
    }

    public void setShishuo_list(List<CultureFoodItemInfo> shishuo_list) {
        this.shishuo_list = shishuo_list;
    }

    public List<SelectionItemInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<SelectionItemInfo> goods_list) {
        this.goods_list = goods_list;
    }
}
