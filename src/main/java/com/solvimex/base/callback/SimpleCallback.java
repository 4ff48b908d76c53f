/*
 * One-argument callback; AppUtils passes permission results and downloaded bitmaps through it.
 */
package com.solvimex.base.callback;

public interface SimpleCallback<T> {
    void callback(T t);
}
