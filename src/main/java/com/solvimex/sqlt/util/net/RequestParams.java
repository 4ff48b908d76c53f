/*
 * Builds query-parameter maps for requests. Each call returns a new mutable HashMap copied from
 * the empty base map. Paging helpers add page and limit, and the location helper adds lat_data and
 * lng_data.
 */
package com.solvimex.sqlt.util.net;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * Default page size, sent as the string "10" by the one-argument morePageParams.
     */
    public final static int limit = 10;

    public static Map<String, String> baseParams() {
        return new HashMap<>();
    }

    public static Map<String, String> morePageParams(String page) {
        // Copying baseParams keeps any future base keys, which the keys put afterwards override.
        Map<String, String> params = new HashMap<>(baseParams());
        params.put("page", page);
        params.put("limit", "" + RequestParams.limit);
        return params;
    }

    public static Map<String, String> morePageParams(String page, String limit) {
        Map<String, String> params = new HashMap<>(baseParams());
        params.put("page", page);
        params.put("limit", limit);
        return params;
    }

    public static Map<String, String> locationParams(String lat, String lng) {
        Map<String, String> params = new HashMap<>(baseParams());
        params.put("lat_data", lat);
        params.put("lng_data", lng);
        return params;
    }
}
