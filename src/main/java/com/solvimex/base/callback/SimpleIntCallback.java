/*
 * Callback for a primitive int, avoiding the boxing Integer needs.
 */
package com.solvimex.base.callback;

public interface SimpleIntCallback {
    void callback(int value);
}
