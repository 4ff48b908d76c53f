package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One activity row of the home page: a top picture, titles, comma-separated tags, a
 * limited-time flag (1 shows the label) and the goods of the activity.
 */
public class ActivityItemInfo implements Serializable {

    private String image;
    private String title;
    private String sub_title;
    /**
     * Tags joined by commas; may be null or empty.
     */
    private String tag;
    /**
     * An int flag, not a boolean: 1 shows the label, and any other value, including 0 from an
     * absent key, leaves it off.
     */
    private int is_limited_time;
    /**
     * Null rather than empty when the key is absent, so check before iterating.
     */
    private List<ActivityGoodsItemInfo> goodsList;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTag() {
        return tag;
    }

    public int getIs_limited_time() {
        return is_limited_time;
    }

    public List<ActivityGoodsItemInfo> getGoodsList() {
        return goodsList;
    }
}
