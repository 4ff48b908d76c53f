package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * What SimpleH5PageActivity shows: a title for its bar, the url to load, and whether the
 * web page's own title is wanted.
 */
public class SimpleH5PageInfoModel implements Serializable {

    private String title;
    private String url;
    /**
     * Only the boolean constructor can set this to true; the title constructor leaves it false,
     * and the boolean constructor leaves title null.
     */
    private boolean showWebViewTitle;

    public SimpleH5PageInfoModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * No title of its own; showWebViewTitle says whether the page's title is wanted instead.
     */
    public SimpleH5PageInfoModel(boolean showWebViewTitle, String url) {
        this.showWebViewTitle = showWebViewTitle;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowWebViewTitle() {
        return showWebViewTitle;
    }
}
