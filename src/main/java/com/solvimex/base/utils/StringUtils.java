/*
 * String checks built on TextUtils and a digit regex; checkStrEmpty turns null into an empty
 * string.
 */
package com.solvimex.base.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * null 转为空字符串, 其他原样返回.
     */
    public static String checkStrEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 是否恰好是length位数字 (手机号用11, 验证码用4).
     */
    public static boolean isMobileNO(String mobile, int length) {
        // matches needs the whole string, so "12345678901" passes for 11 while spaces or a leading
        // + fail; null gives false.
        return mobile != null && mobile.matches("\\d{" + length + "}");
    }
}
