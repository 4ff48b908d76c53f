package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * One picture of the home banner and the H5 page that a tap on it opens.
 */
public class BannerItemInfo implements Serializable {

    /**
     * Field names follow the server's keys, so renaming one changes what is read.
     */
    private String image_url;
    private String link_address;

    public String getImage_url() {
        return image_url;
    }

    public String getLink_address() {
        return link_address;
    }
}
