// A stand-in for OkGo, which no registry serves: only the members this project calls, handing the work to OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Hooks of one request. onStart runs on the caller's thread before the call is sent,
 * convertResponse on the OkHttp thread, the others on the main thread.
 */
public abstract class AbsCallback<T> {

    /**
     * OkGo runs this on the main thread.
     */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
