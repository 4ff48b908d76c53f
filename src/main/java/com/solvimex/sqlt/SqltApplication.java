/*
 * Sets up the album picker and analytics when the app starts, and keeps the login token, phone
 * number and user profile in shared storage through ZSUtils. login and saveUserInfo write values,
 * and getUserInfo restores the profile from its cached JSON on first access. logout removes all
 * three keys, resets the in-memory profile to an empty model and opens the login screen.
 */
package com.solvimex.sqlt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.solvimex.base.BaseApplication;
import com.solvimex.sqlt.biz.login.LoginActivity;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
import com.solvimex.sqlt.biz.login.model.UserInfoModel;
import com.solvimex.sqlt.util.AlbumMediaLoader;
import com.solvimex.sqlt.util.ZSUtils;

import java.util.Locale;

public class SqltApplication extends BaseApplication {

    @Override
    protected void initApp() {
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumMediaLoader())
                .setLocale(Locale.getDefault())
                .build());
        // Initialises analytics for a phone device type; page views are then collected
        // automatically.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void login(LoginResultModel loginResultModel) {
        // A null result or an empty token stores nothing, so any existing session stays in place.
        if (loginResultModel == null || TextUtils.isEmpty(loginResultModel.getToken())) {
            return;
        }
        ZSUtils.putStrBySP("token", loginResultModel.getToken());
        ZSUtils.putStrBySP("userPhoneNum", loginResultModel.getPhoneNum());
    }

    public static void logout() {
        ZSUtils.removeStrBySP("CACHE_USERINFO");
        ZSUtils.removeStrBySP("token");
        ZSUtils.removeStrBySP("userPhoneNum");
        // An empty model rather than null, so getUserInfo does not try to reload the cache that
        // was just removed.
        userInfo = new UserInfoModel();
        LoginActivity.start(currentActivity());
    }


    private static UserInfoModel userInfo;

    public static void saveUserInfo(UserInfoModel userInfo) {
        if (null == userInfo) {
            return;
        }
        ZSUtils.putStrBySP("CACHE_USERINFO", new Gson().toJson(userInfo));
        SqltApplication.userInfo = userInfo;
    }

    /**
     * Synchronized so that concurrent first calls parse the cache only once; if parsing fails or
     * nothing is cached, userInfo stays null and the next call tries again.
     */
    public synchronized static UserInfoModel getUserInfo() {
        if (userInfo == null) {
            try {
                userInfo = new Gson().fromJson(ZSUtils.getStrBySP("CACHE_USERINFO"), UserInfoModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

}
