/*
 * Closes a stream quietly: null is skipped, and an IOException from close is logged through
 * LogUtils rather than thrown.
 */
package com.solvimex.base.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类.
 */
public class IOUtils {

    /**
     * 关闭流，null 时忽略.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
