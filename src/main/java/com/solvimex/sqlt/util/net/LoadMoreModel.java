package com.solvimex.sqlt.util.net;

import java.util.List;

/**
 * One page of a list inside result: {"current_page":1,"last_page":3,"data":[...]}; pages count
 * from 1.
 */
public class LoadMoreModel<T> {
    private int current_page;
    private int last_page;
    private List<T> data;

    public int getLast_page() {
        return last_page;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * True while this page is not the last one.
     */
    public boolean isHaveNext() {
        // With current 1 and last 3 this is true, and with 3 of 3 it is false. An answer with
        // last_page 0 gives false on page 1.
        return current_page < last_page;
    }
}
