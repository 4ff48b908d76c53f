package com.solvimex.sqlt.biz.login.model;

import java.io.Serializable;

/**
 * Answer of login and register: the session token and the login type; phoneNum is not sent by
 * the server but set by the caller to the number used.
 */
public class LoginResultModel implements Serializable {

    private String token;
    private int type;
    private String phoneNum;

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * phoneNum is null until the caller sets it, since the server's answer has no such key.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
