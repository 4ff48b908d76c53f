/*
 * Read-only profile of the signed-in user, filled from the reply by field name. The home region is
 * held twice, as ids and as names. This class does not keep the two in step, so a change to one
 * must come with the matching other.
 */
package com.solvimex.sqlt.biz.login.model;

import java.io.Serializable;

/**
 * The signed-in user: id, nickname, avatar, sex (2 is female), points and the home region
 * (ids and names).
 */
public class UserInfoModel implements Serializable {

    /**
     * 0 when the reply omits the id.
     */
    private int user_id;
    private String nickname;
    private String head_pic;
    /**
     * 0 when the key is missing; no value other than 2 is interpreted by this class.
     */
    private int sex;
    private int points;
    /**
     * Region ids; each is 0 when absent, while its *_name partner then stays null.
     */
    private int province;
    private int city;
    private int district;
    private String province_name;
    private String city_name;
    private String district_name;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int getSex() {
        return sex;
    }

    public int getPoints() {
        return points;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getDistrict() {
        return district;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
