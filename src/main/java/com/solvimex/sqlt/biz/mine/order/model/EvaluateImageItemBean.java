/*
 * One entry of the evaluation image list for a multi-type adapter. A locally picked AlbumFile
 * gives type 1, a remote URL gives type 2, and the int constructor sets any type with neither
 * value.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yanzhenjie.album.AlbumFile;

import java.io.Serializable;

/**
 * 描述：评价图片实体类
 */
public class EvaluateImageItemBean implements Serializable, MultiItemEntity {
    public int itemTye;
    private AlbumFile localFile;
    private String imgUrl;

    @Override
    public int getItemType() {
        return itemTye;
    }

    /**
     * Both getters return null for items built this way.
     */
    public EvaluateImageItemBean(int itemType) {
        this.itemTye = itemType;
    }

    public EvaluateImageItemBean(AlbumFile file) {
        this.localFile  = file;
        itemTye = 1;
    }

    public EvaluateImageItemBean(String imgUrl) {
        this.imgUrl = imgUrl;
        itemTye = 2;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public AlbumFile getLocalFile() {
        return localFile;
    }
}
