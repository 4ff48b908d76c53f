package com.solvimex.sqlt;

import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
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
        try {
            Field sp = ZSUtils.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as the stand-in's demo user with its password, as LoginActivity's password login
     * posts it, and keeps the session as the app does.
     */
    public static void logIn() {
        Map<String, String> map = RequestParams.baseParams();
        map.put("phone", "13800138000");
        map.put("password", "123456");
        map.put("login_type", "2");
        NetUtils.post(BaseConstant.getLogin(), TestApp.class, map, new RequestCallback<BaseModel<LoginResultModel>>() {
            @Override
            public void onSuccess(BaseModel<LoginResultModel> model) {
                model.getResult().setPhoneNum("13800138000");
                SqltApplication.login(model.getResult());
            }
        });
        LaunchApp.settle();
        if (ZSUtils.getStrBySP("token").isEmpty()) {
            throw new IllegalStateException("not logged in");
        }
    }
}
