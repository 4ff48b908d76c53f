/*
 * Lets the Album picker load images through ImageLoadUtils: an AlbumFile is reduced to its path,
 * and both overloads end in the same string-based load.
 */
package com.solvimex.sqlt.util;

import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.solvimex.base.utils.image.ImageLoadUtils;

public class AlbumMediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        ImageLoadUtils.loadImg(imageView.getContext(),imageView,url);
    }


}
