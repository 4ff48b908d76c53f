/*
 * Wraps a URL for Glide so the cache key leaves out the token query parameter, and one image gets
 * a single cache entry whatever token it was fetched with.
 */
package com.solvimex.base.utils.image;

import com.bumptech.glide.load.model.GlideUrl;

/**
 *
 * token 缓存url处理
 */

public class CustomGlideUrl extends GlideUrl {
    private String mUrl;

    public CustomGlideUrl(String url) {
        super(url);
        this.mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return mUrl.replace(findTokenParam(), "");
    }

    /**
     * For "h?x=1&token=t&y=2" the key index is at "&token=", and the result "token=t&" leaves
     * "h?x=1&y=2". A trailing "&token=t" is cut from its "&". A leading "?token=t&y=2" loses
     * "token=t&" and keeps the "?".
     */
    private String findTokenParam() {
        String tokenParam = "";
        int tokenKeyIndex = mUrl.indexOf("?token=") >= 0 ? mUrl.indexOf("?token=") : mUrl.indexOf("&token=");
        if (tokenKeyIndex != -1) {
            int nextAndIndex = mUrl.indexOf("&", tokenKeyIndex + 1);
            if (nextAndIndex != -1) {
                tokenParam = mUrl.substring(tokenKeyIndex + 1, nextAndIndex + 1);
            } else {
                tokenParam = mUrl.substring(tokenKeyIndex);
            }
        }
        return tokenParam;
    }
}
