/*
 * Generic envelope for a server answer, where T fixes the type of result; the fields have no
 * setters, so only reflection can fill them.
 */
package com.solvimex.sqlt.util.net;

/**
 * The server's answer: {"status":200,"message":"...","result":...}; 200 means success.
 */
public class BaseModel<T> {
    private int status;
    private String message;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
