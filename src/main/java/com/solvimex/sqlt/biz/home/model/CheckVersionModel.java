/*
 * Holds the reply to the version check. With no constructor and no setters, each field keeps its
 * default (0 or null) unless the reply fills it by matching field name.
 */
package com.solvimex.sqlt.biz.home.model;

import java.io.Serializable;

/**
 * Answer of the version check: need_update and is_force are 1 for yes.
 */
public class CheckVersionModel implements Serializable {

    /**
     * Stays 0 when the reply lacks the key, which reads as no update needed; is_force is kept
     * separately and is not tied to this flag here.
     */
    private int need_update;
    private String version;
    private String package_size;
    private int is_force;
    private String version_msg;
    private String download_url;

    public int getNeed_update() {
        return need_update;
    }

    public String getVersion() {
        return version;
    }

    public String getPackage_size() {
        return package_size;
    }

    public int getIs_force() {
        return is_force;
    }

    public String getVersion_msg() {
        return version_msg;
    }

    public String getDownload_url() {
        return download_url;
    }
}
