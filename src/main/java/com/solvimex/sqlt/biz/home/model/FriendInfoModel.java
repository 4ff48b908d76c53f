/*
 * Holds a friend's name, an integer gender code and a drawable avatar id. genTestData builds six
 * sample entries from six preset avatar ids kept in static fields.
 */
package com.solvimex.sqlt.biz.home.model;

import com.solvimex.sqlt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendInfoModel implements Serializable {

    /**
     * Static, so all instances and genTestData share them; they are not stored when an instance is
     * serialized.
     */
    private static int avatarRes1 = R.drawable.icon_home_friend_avatar_1;
    private static int avatarRes2 = R.drawable.icon_home_friend_avatar_2;
    private static int avatarRes3 = R.drawable.icon_home_friend_avatar_3;
    private static int avatarRes4 = R.drawable.icon_home_friend_avatar_4;
    private static int avatarRes5 = R.drawable.icon_home_friend_avatar_5;
    private static int avatarRes6 = R.drawable.icon_home_friend_avatar_6;

    private String name;
    /**
     * Stored as a plain int. The sample data uses only 0 and 1, and the setter does not limit the
     * value.
     */
    private int gender;
    private int avatarRes;

    public FriendInfoModel() {
    }

    public FriendInfoModel(String name, int gender, int avatarRes) {
        this.name = name;
        this.gender = gender;
        this.avatarRes = avatarRes;
    }

    /**
     * Returns a new list of six entries in fixed order, with the names paired with avatarRes1
     * through avatarRes6 in sequence.
     */
    public static List<FriendInfoModel> genTestData() {
        List<FriendInfoModel> list = new ArrayList<>();

        list.add(new FriendInfoModel("Kawa", 0, avatarRes1));
        list.add(new FriendInfoModel("King", 1, avatarRes2));
        list.add(new FriendInfoModel("Lily", 0, avatarRes3));
        list.add(new FriendInfoModel("豆豆", 0, avatarRes4));
        list.add(new FriendInfoModel("叙_世", 1, avatarRes5));
        list.add(new FriendInfoModel("小七", 0, avatarRes6));

        return list;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAvatarRes() {
        return avatarRes;
    }

    public void setAvatarRes(int avatarRes) {
        this.avatarRes = avatarRes;
    }
}
