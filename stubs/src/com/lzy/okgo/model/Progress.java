// A stand-in for OkGo, which no registry serves: only the members this project calls, handing the work to OkHttp.
package com.lzy.okgo.model;

/**
 * Upload progress of a request body.
 */
public class Progress {
    /** Bytes written so far over the total, from 0 to 1. */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
