/*
 * Customises the JzvdStd player. It supplies its own layout, adds a URL setter, a thumbnail loader
 * and a volume passthrough, and relays the completion and error states to an optional
 * OnPlayStateChangeListener. The listener runs after the base class has handled each state, so the
 * player's own UI has already changed by then.
 */
package com.solvimex.sqlt.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.listener.OnPlayStateChangeListener;

/**
 * 自定义个视频界面， 排除自带的组件等
 *
 */
public class JzVideoView extends JzvdStd {

    /**
     * Optional; while it is null, state changes are not reported.
     */
    private OnPlayStateChangeListener onMediaPlayStateChange;

    public void setOnMediaPlayStateChange(OnPlayStateChangeListener onMediaPlayStateChange) {
        this.onMediaPlayStateChange = onMediaPlayStateChange;
    }

    public JzVideoView(Context context) {
        super(context);
    }

    public JzVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVolume (float leftVolume, float rightVolume) {
        // Passes both channel levels straight to the base player's media interface.
        mediaInterface.setVolume(leftVolume, rightVolume);
    }


    @Override
    public void onStateAutoComplete () {
        super.onStateAutoComplete();
        // The base class handles completion before the listener is told.
        if(null != onMediaPlayStateChange)
            onMediaPlayStateChange.onVideoComplete();
    }

    @Override
    public void onStateError () {
        super.onStateError();
        if(null != onMediaPlayStateChange)
            onMediaPlayStateChange.onVideoError();
    }

    public void setVideoUrl (String videoUrl) {
        // Uses an empty title and the normal, non-fullscreen screen mode.
        setUp(videoUrl, "", Jzvd.SCREEN_NORMAL);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Logs the URL the base class actually started.
        KLog.d("startVideo =="+jzDataSource.getCurrentUrl());
    }

    public void setThumb(String thumb) {
        // Caching is off both in memory and on disk, so each call fetches the thumbnail again; the
        // placeholder shows until it arrives.
        Glide.with(getContext())
                .load(thumb)
                .placeholder(R.drawable.drawable_become_agent_video_thumb).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(thumbImageView);
    }

    @Override
    public int getLayoutId() {
        // Returning this id makes the base class inflate the custom layout instead of its stock
        // one.
        return R.layout.jz_layout_std_custom;
    }
}
