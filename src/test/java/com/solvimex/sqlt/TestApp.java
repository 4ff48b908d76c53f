package com.solvimex.sqlt;

import com.solvimex.sqlt.util.ZSUtils;

import java.lang.reflect.Field;

/** What a new process gives the app and one Robolectric sandbox does not: fresh static state. */
public class TestApp {

    /** ZSUtils keeps the first SharedPreferences it opens; each test has a new application. */
    public static void freshPreferences() {
        try {
            Field sp = ZSUtils.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
