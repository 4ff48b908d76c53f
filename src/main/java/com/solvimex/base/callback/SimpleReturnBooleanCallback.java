/*
 * Callback that takes a value and returns a boolean answer.
 */
package com.solvimex.base.callback;

public interface SimpleReturnBooleanCallback<T> {
    boolean callback(T t);
}
