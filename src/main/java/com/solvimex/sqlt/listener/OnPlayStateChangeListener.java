/*
 * Callback interface for the end of video playback and for playback errors.
 */
package com.solvimex.sqlt.listener;

public interface OnPlayStateChangeListener {


    // 视频播放结束
    void onVideoComplete();

    //视频播放出错
    void onVideoError();
}
