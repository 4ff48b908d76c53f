/*
 * Shows a swipeable full-screen, view-only preview of album files, with no selection or callback.
 * start passes the starting position as an intent extra and the file list through a static field,
 * which the pager adapter reads for every page. Videos play with JzvdStd and are released whenever
 * the page changes or the screen is destroyed.
 */
package com.yanzhenjie.album.app.album.ls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.callback.SimpleViewPagerAdapterFixedCount;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;

import java.util.ArrayList;

public class LSGalleryAlbumOnlyLookActivity extends BaseActivity {
    /**
     * Static so that start can hand the list to the new instance without putting it in the intent;
     * cleared in onDestroy.
     */
    public static ArrayList<AlbumFile> sAlbumFiles;
    private int currentPosition;

    /**
     * Start Gallery.
     */
    public static void start(Activity activity, int currentPosition, ArrayList<AlbumFile> albumFiles) {
        if(activity!=null){
            Intent intent = new Intent(activity, LSGalleryAlbumOnlyLookActivity.class);
            intent.putExtra("currentPosition", currentPosition);
            sAlbumFiles = albumFiles;
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.album_activity_ls_gallery_onlylook;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        // Without the extra, the pager opens at the first file.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        initViewPager();
    }

    private void initViewPager() {
        // If sAlbumFiles is null, the pager gets zero pages and the start position below is not
        // applied.
        mViewPager.setAdapter(new SimpleViewPagerAdapterFixedCount(sAlbumFiles == null ? 0 : sAlbumFiles.size()) {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final AlbumFile albumFile = sAlbumFiles.get(position);
                View itemView;

                // Video pages use a layout whose root is a JzvdStd; it shows the file's image as a
                // thumbnail and sets the player up on the file's path. Other files get the image
                // layout and load into its imageView child.
                if(albumFile.getMediaType() == AlbumFile.TYPE_VIDEO){
                    itemView = View.inflate(mContext,R.layout.album_item_videoview,null);
                    JzvdStd jzvdStd = (JzvdStd) itemView;
                    itemView.setTag(position);
                    ImageLoadUtils.loadImg(mContext,jzvdStd.thumbImageView,albumFile.getPath());
                    jzvdStd.setUp(albumFile.getPath() , "", 0);
                }else{
                    itemView = View.inflate(mContext, R.layout.album_item_imageview_zoom, null);
                    ImageLoadUtils.loadImg(mContext,(ImageView) itemView.findViewById(R.id.imageView),albumFile.getPath());
                }
                // The inflated view is added to the pager container and returned as the page's key
                // object.
                container.addView(itemView);
                return itemView;
            }

        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops every playing video on each page change, so a clip on the page left behind
                // does not keep playing.
                JzvdStd.releaseAllVideos();
            }
        });
        // The start position is used only if it lies inside the list; for example, position 5 with
        // 3 files leaves the pager on the first page.
        if (sAlbumFiles != null && sAlbumFiles.size() > currentPosition) {
            mViewPager.setCurrentItem(currentPosition);
        }
    }
    private ViewPager mViewPager;

    @Override
    protected void findView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets the video player resume as the screen returns; onPause does the reverse.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and drops the static list each time this screen is destroyed.
        JzvdStd.releaseAllVideos();
        sAlbumFiles = null;
    }
}
