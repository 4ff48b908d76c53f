package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * One place of the season section: a banner picture (image), a round picture for the strip
 * (bg_image), its name and a description.
 */
public class SeasonItemInfo implements Serializable {

    private int season_id;
    private String name;
    /**
     * Banner picture; don't swap it with bg_image, which is the round picture of the strip.
     */
    private String image;
    private String bg_image;
    /**
     * desc is the server's key, so the field keeps that name.
     */
    private String desc;

    public int getSeason_id() {
        return season_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getDesc() {
        return desc;
    }
}
