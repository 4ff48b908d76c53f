package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * One card of the adopt section: picture, title, area with its unit and the H5 page it opens.
 */
public class AdoptItemInfo implements Serializable {

    private String title;
    private String image;
    /**
     * Area is text, not a number, and carries no unit; unit is held apart from it.
     */
    private String area;
    private String unit;
    private String link_address;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getArea() {
        return area;
    }

    public String getUnit() {
        return unit;
    }

    public String getLink_address() {
        return link_address;
    }
}
