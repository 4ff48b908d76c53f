package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the food culture section: author, release time, title and up to three images.
 */
public class CultureFoodItemInfo implements Serializable {

    private int sh_id;
    private String nickname;
    private String head_pic;
    /**
     * Release time is the server's text, not a parsed date.
     */
    private String release_time;
    private String title;
    /**
     * At most three image addresses; the list may be shorter, empty, or null when the key is
     * absent, so check its size.
     */
    private List<String> images;

    public int getSh_id() {
        return sh_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getRelease_time() {
        return release_time;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }
}
