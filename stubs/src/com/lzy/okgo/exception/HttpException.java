// A stand-in for OkGo, which no registry serves: only the members this project calls, handing the work to OkHttp.
package com.lzy.okgo.exception;

/**
 * Raised when the server answers with a status outside 2xx.
 */
public class HttpException extends RuntimeException {

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
    }
}
