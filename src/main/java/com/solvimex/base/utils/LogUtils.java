/*
 * Logs a throwable with its message and stack trace under one fixed tag.
 */
package com.solvimex.base.utils;

import android.util.Log;

/**
 * 日志工具类.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
