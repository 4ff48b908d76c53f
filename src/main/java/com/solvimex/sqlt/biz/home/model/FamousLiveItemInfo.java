/*
 * Describes one item made of an avatar and a left picture, given as drawable resource ids, plus
 * four display strings. Static fields hold three preset avatar ids, three picture ids and four
 * string arrays loaded from resources when the class is first initialized. genTestData combines
 * these index by index into three sample items. HomePageItemBean carries one instance as item type
 * 7.
 */
package com.solvimex.sqlt.biz.home.model;

import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamousLiveItemInfo implements Serializable{

    /**
     * Drawable ids for the three preset avatars. genTestData pairs Wf with index 0 of each string
     * array, Th with index 1 and Nc with index 2.
     */
    private static int avatarWf = R.drawable.icon_famous_avatar_wanfang;
    private static int avatarTh = R.drawable.icon_famous_avatar_tianhao;
    private static int avatarNc = R.drawable.icon_famous_avatar_nancheng;

    /**
     * Drawable ids for the three preset left pictures, paired with the avatars and array indexes
     * in the same Wf, Th, Nc order.
     */
    private static int leftPictureWf = R.drawable.drawable_home_famous_wanfang;
    private static int leftPictureTh = R.drawable.drawable_home_famous_tianhao;
    private static int leftPictureNc = R.drawable.drawable_home_famous_nancheng;

    /**
     * Loaded once by AppUtils.getStringArray during static initialization, before any constructor
     * or static method runs. genTestData reads indexes 0 to 2, so each array needs at least three
     * entries or it throws ArrayIndexOutOfBoundsException.
     */
    private static String[] nickArr = AppUtils.getStringArray(R.array.array_famous_nick);
    private static String[] tipsArr = AppUtils.getStringArray(R.array.array_famous_tips);
    private static String[] nameArr = AppUtils.getStringArray(R.array.array_famous_name);
    private static String[] contentArr = AppUtils.getStringArray(R.array.array_famous_content);

    /**
     * Drawable resource id of the avatar; it stays 0 when the no-argument constructor is used.
     */
    private int avatarRes;

    private int pictureLeftRes;

    private String leftNick;
    private String leftTitle;
    private String rightName;
    private String rightContent;

    public FamousLiveItemInfo() {
    }

    public FamousLiveItemInfo(int avatarRes, int pictureLeftRes, String leftNick, String leftTitle, String rightName, String rightContent) {
        this.avatarRes = avatarRes;
        this.pictureLeftRes = pictureLeftRes;
        this.leftNick = leftNick;
        this.leftTitle = leftTitle;
        this.rightName = rightName;
        this.rightContent = rightContent;
    }

    /**
     * Builds a fresh list of three items. Item i takes element i of nickArr, tipsArr, nameArr and
     * contentArr; for example, element 1 of each becomes the Th item's nick, title, name and
     * content. Static values are read at call time, so earlier static setter calls take effect
     * here.
     */
    public static List<FamousLiveItemInfo> genTestData() {
        List<FamousLiveItemInfo> list = new ArrayList<>();

        list.add(new FamousLiveItemInfo(avatarWf, leftPictureWf, nickArr[0], tipsArr[0], nameArr[0], contentArr[0]));
        list.add(new FamousLiveItemInfo(avatarTh, leftPictureTh, nickArr[1], tipsArr[1], nameArr[1], contentArr[1]));
        list.add(new FamousLiveItemInfo(avatarNc, leftPictureNc, nickArr[2], tipsArr[2], nameArr[2], contentArr[2]));

        return list;

    }

    public static int getAvatarWf() {
        return avatarWf;
    }

    /**
     * Static setters replace class-wide presets shared by every caller and change only lists built
     * later. Java serialization does not write static fields, so these values never travel with a
     * serialized instance.
     */
    public static void setAvatarWf(int avatarWf) {
        FamousLiveItemInfo.avatarWf = avatarWf;
    }

    public static int getAvatarTh() {
        return avatarTh;
    }

    public static void setAvatarTh(int avatarTh) {
        FamousLiveItemInfo.avatarTh = avatarTh;
    }

    public static int getAvatarNc() {
        return avatarNc;
    }

    public static void setAvatarNc(int avatarNc) {
        FamousLiveItemInfo.avatarNc = avatarNc;
    }

    public static int getLeftPictureWf() {
        return leftPictureWf;
    }

    public static void setLeftPictureWf(int leftPictureWf) {
        FamousLiveItemInfo.leftPictureWf = leftPictureWf;
    }

    public static int getLeftPictureTh() {
        return leftPictureTh;
    }

    public static void setLeftPictureTh(int leftPictureTh) {
        FamousLiveItemInfo.leftPictureTh = leftPictureTh;
    }

    public static int getLeftPictureNc() {
        return leftPictureNc;
    }

    public static void setLeftPictureNc(int leftPictureNc) {
        FamousLiveItemInfo.leftPictureNc = leftPictureNc;
    }

    /**
     * Returns the shared array itself, so writing into it changes what every later genTestData
     * call uses.
     */
    public static String[] getNickArr() {
        return nickArr;
    }

    public static void setNickArr(String[] nickArr) {
        FamousLiveItemInfo.nickArr = nickArr;
    }

    public static String[] getTipsArr() {
        return tipsArr;
    }

    public static void setTipsArr(String[] tipsArr) {
        FamousLiveItemInfo.tipsArr = tipsArr;
    }

    public static String[] getNameArr() {
        return nameArr;
    }

    public static void setNameArr(String[] nameArr) {
        FamousLiveItemInfo.nameArr = nameArr;
    }

    public static String[] getContentArr() {
        return contentArr;
    }

    public static void setContentArr(String[] contentArr) {
        FamousLiveItemInfo.contentArr = contentArr;
    }

    public int getAvatarRes() {
        return avatarRes;
    }

    public void setAvatarRes(int avatarRes) {
        this.avatarRes = avatarRes;
    }

    public int getPictureLeftRes() {
        return pictureLeftRes;
    }

    public void setPictureLeftRes(int pictureLeftRes) {
        this.pictureLeftRes = pictureLeftRes;
    }

    public String getLeftNick() {
        return leftNick;
    }

    public void setLeftNick(String leftNick) {
        this.leftNick = leftNick;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }
}
