package com.solvimex.sqlt;

import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.lang.reflect.Field;
import java.util.Map;

/** What a new process gives the app and one Robolectric sandbox does not: fresh static state. */
public class TestApp {

    /** ZSUtils keeps the first SharedPreferences it opens; each test has a new application. */
    public static void freshPreferences() {
        // The field is static, so the null target is the class. Clearing it makes the next lookup
        // open the current test's preferences instead of a previous application's.
        try {
            Field sp = ZSUtils.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the set-up loudly rather than leaving stale
            // preferences in place.
            throw new IllegalStateException(e);
        }
    }

    /** Logs in as the stand-in's demo user. */
    public static void logIn() {
        logIn("13800138000");
    }

    /**
     * Logs in as phone with the stand-in's password 123456, as LoginActivity's password login
     * posts it, and keeps the session as the app does.
     */
    public static void logIn(String phone) {
        // The old token is removed first, so the wait below sees only the token this login stores
        // and not one left by another user.
        ZSUtils.removeStrBySP("token");
        Map<String, String> map = RequestParams.baseParams();
        map.put("phone", phone);
        map.put("password", "123456");
        map.put("login_type", "2");
        NetUtils.post(BaseConstant.getLogin(), TestApp.class, map, new RequestCallback<BaseModel<LoginResultModel>>() {
            @Override
            public void onSuccess(BaseModel<LoginResultModel> model) {
                model.getResult().setPhoneNum(phone);
                SqltApplication.login(model.getResult());
            }
        });
        // At most ten settle rounds. The loop ends early once a token is stored.
        for (int i = 0; i < 10 && ZSUtils.getStrBySP("token").isEmpty(); i++) {
            LaunchApp.settle();
        }
        // Still no token means the login never completed, so later steps would otherwise run
        // logged out.
        if (ZSUtils.getStrBySP("token").isEmpty()) {
            throw new IllegalStateException("not logged in");
        }
    }

    /** A new account, registered with the code the stand-in sent, as the app does it; then logged in. */
    public static void register(String phone) {
        RequestUtils.sendPhoneCode(TestApp.class, phone, null);
        LaunchApp.settle();
        // codeFor reads the code recorded by the send above, so the settle between the two calls
        // must come first.
        RequestUtils.sendCodeRegister(TestApp.class, phone, ShopBackend.start().codeFor(phone), "", r -> {
        });
        LaunchApp.settle();
    }
}
