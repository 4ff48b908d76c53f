package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * One picture of the goods recommendation section; a tap opens link_address in an H5 page
 * titled with name.
 */
public class GoodsIntroductionItemInfo implements Serializable {

    /**
     * Doubles as the H5 page title, so changing it also changes that page's bar.
     */
    private String name;
    private String image;
    private String link_address;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink_address() {
        return link_address;
    }
}
