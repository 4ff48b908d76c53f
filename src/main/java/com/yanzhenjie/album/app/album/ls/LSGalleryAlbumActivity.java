/*
 * Shows a swipeable full-screen preview of album files, with a selection toggle capped at a
 * maximum count. start passes the position and counts as intent extras, but hands the file list
 * and callback over through static fields that init, the click handlers and the pager read. The
 * list is the caller's own object, so checked flags set here land on the caller's AlbumFile items.
 * Each toggle is reported to the callback at once, the next button reports completion and closes,
 * and the statics are cleared once the screen finishes.
 */
package com.yanzhenjie.album.app.album.ls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.app.album.GalleryActivity;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.callback.SimpleViewPagerAdapterFixedCount;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;

import java.util.ArrayList;

public class LSGalleryAlbumActivity extends BaseActivity {
    /**
     * Static so that start can hand these to the new instance without putting them in the intent;
     * set by start and cleared in onDestroy.
     */
    public static GalleryActivity.Callback sCallback;
    public static ArrayList<AlbumFile> sAlbumFiles;

    private int maxCheckedCount;
    private int currentPosition;
    /**
     * Starts at the caller's count and is then kept here by increments and decrements; it is never
     * recounted from the list.
     */
    private int currentCheckedCount;

    /**
     * Start Gallery.
     */
    public static void start(Activity activity, int currentPosition, int currentCheckedCount, int maxCheckedCount,
                             ArrayList<AlbumFile> albumFiles, GalleryActivity.Callback callback) {
        if(activity!=null){
            Intent intent = new Intent(activity, LSGalleryAlbumActivity.class);
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("currentCheckedCount", currentCheckedCount);
            intent.putExtra("maxCheckedCount", maxCheckedCount);
            sAlbumFiles = albumFiles;
            sCallback = callback;
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.album_activity_ls_gallery;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Recreated in a new process, where the statics are gone: nothing can rebuild them, so the
        // screen closes.
        if (sAlbumFiles == null || sCallback == null) {
            finish();
            return;
        }
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        currentCheckedCount = getIntent().getIntExtra("currentCheckedCount", 0);
        // A missing maxCheckedCount extra gives 0, and then every attempt to select is refused.
        maxCheckedCount = getIntent().getIntExtra("maxCheckedCount", 0);
        mTvSelectCount.setText(currentCheckedCount + "");
        initViewPager();

        setClickEvent();
    }

    private void setClickEvent() {
        ((View) mCbSelectTip.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectTip.setSelected(!mCbSelectTip.isSelected());
                AlbumFile albumFile = sAlbumFiles.get(mViewPager.getCurrentItem());
                if (mCbSelectTip.isSelected()) {
                    if (currentCheckedCount >= maxCheckedCount) {
                        mCbSelectTip.setSelected(false);
                        AppUtils.showToastSafe(String.format("你只能选择%d个文件", maxCheckedCount));
                    } else {
                        albumFile.setChecked(true);
                        sCallback.onPreviewChanged(albumFile);
                        currentCheckedCount++;
                        mTvSelectCount.setText(String.valueOf(currentCheckedCount));
                    }
                } else {
                    albumFile.setChecked(false);
                    sCallback.onPreviewChanged(albumFile);
                    currentCheckedCount--;
                    mTvSelectCount.setText(String.valueOf(currentCheckedCount));
                }
            }
        });
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion is reported before finish; because the activity is then finishing,
                // onDestroy drops the statics.
                sCallback.onPreviewComplete();
                finish();
            }
        });
    }

    private void initViewPager() {
        // The page count is fixed at creation from the list size, or 0 when no list is set.
        mViewPager.setAdapter(new SimpleViewPagerAdapterFixedCount(sAlbumFiles == null ? 0 : sAlbumFiles.size()) {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final AlbumFile albumFile = sAlbumFiles.get(position);
                View itemView;

                // The video layout's root view is cast to JzvdStd, so that layout must have a
                // JzvdStd as its root. Its thumbnail is loaded from the file path, and the player
                // is set up on the same path.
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
                // The inflated view is added to the pager container and also returned as the
                // page's key object.
                container.addView(itemView);
                return itemView;
            }

        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly shown page syncs the indicator with that file's checked flag and
                // stops every playing video, so a clip on the page left behind does not keep
                // playing.
                AlbumFile albumFile = sAlbumFiles.get(position);
                mCbSelectTip.setSelected(albumFile.isChecked());
                JzvdStd.releaseAllVideos();
            }
        });
        // The start position is used only if it lies inside the list. The indicator is set here
        // directly because choosing the page that is already current does not fire onPageSelected.
        if (sAlbumFiles != null && sAlbumFiles.size() > currentPosition) {
            AlbumFile albumFile = sAlbumFiles.get(currentPosition);
            mCbSelectTip.setSelected(albumFile.isChecked());
            mViewPager.setCurrentItem(currentPosition);
        }
    }
    private View mBtNext;
    private TextView mTvSelectCount;
    private ViewPager mViewPager;
    private View mCbSelectTip;

    @Override
    protected void findView() {
        mBtNext = findViewById(R.id.btNext);
        mTvSelectCount = (TextView) findViewById(R.id.tvSelectCount);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mCbSelectTip = (View) findViewById(R.id.cbSelectTip);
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
        JzvdStd.releaseAllVideos();
        // Static references are dropped so the list and callback do not outlive this screen; a
        // configuration change keeps them for the recreated one.
        if (isFinishing()) {
            sAlbumFiles = null;
            sCallback = null;
        }
    }
}
