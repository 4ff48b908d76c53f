/*
 * Abstract base: only onSuccess is required; other hooks default to doing nothing.
 */
package com.solvimex.sqlt.util.net;

public abstract class RequestCallback<T> {
    public void uploadProgress(int progress) {
    }

    public abstract void onSuccess(T result);

    public void onError(Throwable exception) {
    }

    public void onFinish() {
    }
}
