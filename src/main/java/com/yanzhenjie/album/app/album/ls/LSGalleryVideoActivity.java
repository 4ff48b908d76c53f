/*
 * Shows a swipeable full-screen preview of album videos, where the user can tick or untick each
 * video up to a selection limit. Each page is a JzvdStd player showing the file's thumbnail and
 * set up with its path. start passes the position and counts in the Intent and the list and
 * callback through the statics, which init reads back before it fills the pager and wires the
 * clicks. Tick changes go to the AlbumFile and the callback at once. Playback follows the screen:
 * players pause and resume with it and are released on every page change and on destroy.
 */
package com.yanzhenjie.album.app.album.ls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class LSGalleryVideoActivity extends BaseActivity {


    private View mBtNext;
    private TextView mTvSelectCount;
    private ViewPager mViewPager;
    private View mCbSelectTip;

    /**
     * Count of checked items across the whole album, seeded by the caller and mirrored in
     * mTvSelectCount after every change; maxCheckedCount is the cap it may not pass.
     */
    private int currentCheckedCount;
    private int maxCheckedCount;
    /**
     * The caller's own list: setChecked on its items changes the caller's objects, and the pager
     * takes its page count from the list size once, in initViewPager.
     */
    public static ArrayList<AlbumFile> sAlbumFiles;
    public static GalleryActivity.Callback sCallback;
    private int currentPosition;

    /**
     * Does nothing when activity is null. The statics are set before startActivity so that init
     * finds them; calling start again while this screen is open replaces them for the open screen
     * too.
     */
    public static void start(Activity activity, int position, int currentCheckedCount, int maxCheckedCount, ArrayList<AlbumFile> albumFiles, GalleryActivity.Callback callback) {
        if (activity != null) {
            Intent intent = new Intent(activity, LSGalleryVideoActivity.class);
            intent.putExtra("currentPosition", position);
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
        // Missing extras fall back to 0, and a max of 0 refuses every new tick because 0 >= 0
        // holds on the first try.
        maxCheckedCount = getIntent().getIntExtra("maxCheckedCount", 0);
        this.mTvSelectCount.setText(currentCheckedCount + "");
        initViewPager();
        setClickEvent();
    }

    private void setClickEvent() {
        ((View) this.mCbSelectTip.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tick is flipped first and the branch reads its new state, so a refused check
                // has to flip it back.
                mCbSelectTip.setSelected(!mCbSelectTip.isSelected());
                AlbumFile albumFile = sAlbumFiles.get(mViewPager.getCurrentItem());
                if (mCbSelectTip.isSelected()) {
                    // Example: with max 9 and 9 already checked, tapping an unchecked video turns
                    // the tick on, finds 9 >= 9, turns it off again and shows the limit toast,
                    // without touching the file or the callback.
                    if (currentCheckedCount >= maxCheckedCount) {
                        mCbSelectTip.setSelected(false);
                        AppUtils.showToastSafe(getResources().getQuantityString(R.plurals.album_check_image_limit, maxCheckedCount, maxCheckedCount));
                        return;
                    }
                    // The file is marked before the callback sees it, and the counter moves only
                    // after the change has been reported.
                    albumFile.setChecked(true);
                    sCallback.onPreviewChanged(albumFile);
                    currentCheckedCount++;
                    mTvSelectCount.setText(currentCheckedCount + "");
                } else {
                    albumFile.setChecked(false);
                    sCallback.onPreviewChanged(albumFile);
                    currentCheckedCount--;
                    mTvSelectCount.setText(currentCheckedCount + "");
                }
            }
        });
        this.mBtNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Completion is reported while the callback still exists; the finish that follows
                // lets onDestroy clear it.
                sCallback.onPreviewComplete();
                finish();
            }
        });
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        this.mViewPager.setAdapter(new SimpleViewPagerAdapterFixedCount(sAlbumFiles == null ? 0 : sAlbumFiles.size()) {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //加载视频
                JzvdStd videoView = (JzvdStd) View.inflate(mContext, R.layout.album_item_videoview, null);
                videoView.setTag(position);
                AlbumFile albumFile = sAlbumFiles.get(position);
                // The thumbnail is loaded from the same path as the video, through the image
                // loader, into the player's own thumbnail view.
                ImageLoadUtils.loadImg(mContext, videoView.thumbImageView, albumFile.getPath());
                // Only prepares the player with the file path; nothing here starts playback.
                videoView.setUp(albumFile.getPath(), "", 0);
                container.addView(videoView);
                return videoView;
            }
        });
        this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                AlbumFile albumFile = sAlbumFiles.get(position);
                mCbSelectTip.setSelected(albumFile.isChecked());
                // Releasing every player on each swipe stops a video still running on the page
                // just left before the user can start the new one.
                JzvdStd.releaseAllVideos();
            }
        });
        // The tick is set here by hand because setCurrentItem on the page already shown, such as 0
        // on a fresh pager, raises no onPageSelected. A position at or past the list size is
        // skipped, and the pager stays on page 0 with the tick not synced.
        if (sAlbumFiles != null && sAlbumFiles.size() > currentPosition) {
            AlbumFile albumFile = sAlbumFiles.get(currentPosition);
            mCbSelectTip.setSelected(albumFile.isChecked());
            mViewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    protected void findView() {
        this.mBtNext = findViewById(R.id.btNext);
        this.mTvSelectCount = (TextView) findViewById(R.id.tvSelectCount);
        this.mViewPager = (ViewPager) findViewById(R.id.viewPager);
        this.mCbSelectTip = findViewById(R.id.cbSelectTip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause hook below, so a video that was playing when the screen went to
        // the background carries on when it returns.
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
        // Releases players before the statics are cleared so no video keeps running after the
        // screen is gone; a configuration change keeps the statics for the recreated one.
        JzvdStd.releaseAllVideos();
        if (isFinishing()) {
            sAlbumFiles = null;
            sCallback = null;
        }
    }


}
