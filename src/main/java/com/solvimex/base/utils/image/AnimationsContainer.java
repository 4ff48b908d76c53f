/*
 * Plays a looping frame-by-frame animation on an ImageView from an array of drawable resource ids.
 * A singleton holds the current ids and frame delay, which each getInstance call overwrites, and
 * createProgressDialogAnim builds a FramesSequenceAnimation from them. The animation shows frame 0
 * when it is built. On start it posts a runnable that re-posts itself every delay and decodes the
 * next frame into one reused bitmap. All FramesSequenceAnimation instances share one static
 * Handler, so building or starting any of them removes the pending ticks of every other.
 */
package com.solvimex.base.utils.image;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.solvimex.base.utils.AppUtils;

import java.lang.ref.SoftReference;

/**
 * 创建动画
 */

public class AnimationsContainer {
    private int[] resIdArr;
    private int duration;

    private static AnimationsContainer mInstance;

    /**
     * One instance serves every caller, and each call replaces the ids and delay. An earlier
     * caller that has not yet called createProgressDialogAnim therefore gets the latest values.
     */
    public static AnimationsContainer getInstance(int[] resId, int duration) {
        if (mInstance == null) {
            mInstance = new AnimationsContainer();
        }
        mInstance.setResId(resId, duration);
        return mInstance;
    }

    public void setResId(int[] resId, int duration) {
        this.resIdArr = resId;
        this.duration = duration;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, resIdArr, duration);
    }

    /**
     * Copies each entry of an array resource as a resource id; entries that are not resource
     * references become 0 through the default argument. The TypedArray is recycled only after the
     * loop has read it.
     */
    private int[] getData(int resArrayId) {
        TypedArray array = AppUtils.getResources().obtainTypedArray(resArrayId);
        int len = array.length();
        int[] resIds = new int[array.length()];
        for (int i = 0; i < len; i++) {
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resIds;
    }

    public static class FramesSequenceAnimation {
        private int[] mFrames; // frame resource ids
        private int mIndex; // current frame
        private boolean mShouldRun; // whether the animation should keep running
        private boolean mIsRunning; // whether the frame runnable is scheduled
        private SoftReference<ImageView> mSoftReferenceImageView; // imageView
        /**
         * Created by the first constructor and never replaced, so it runs on the Looper of the
         * thread that built the first animation and serves all instances.
         */
        private static Handler mHandler;
        private int mDelayMillis;

        private OnAnimationStoppedListener mOnAnimationStoppedListener;
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;

        public FramesSequenceAnimation(ImageView imageView, int[] frames, int delayMillis) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Drops any ticks an earlier animation posted on the shared handler, which halts that
            // animation until something calls start on it again.
            mHandler.removeCallbacksAndMessages(null);
            mFrames = frames;
            // Starts at -1 so that the first getNext returns frame 0.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = delayMillis;
            // An empty frames array throws here. Frame 0 is drawn first because its bitmap gives
            // the size and config of the reuse buffer below.
            imageView.setImageResource(mFrames[0]);

            // use in place bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The cast requires frame 0 to yield a BitmapDrawable. The blank bitmap becomes
                // inBitmap, so each decode writes into it instead of allocating. When a frame
                // cannot be decoded into it, BitmapFactory throws, and the runnable handles that
                // case.
                Bitmap firstBitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                mBitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
                mBitmapOptions = new BitmapFactory.Options();
                mBitmapOptions.inBitmap = mBitmap;
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 1;
            }
        }

        /**
         * Wraps around at the end: with three frames, successive calls return frames 0, 1, 2, 0,
         * 1.
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        public synchronized void start() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                // pending frames were just removed, so nothing is scheduled any more
                mIsRunning = false;
            }
            mShouldRun = true;
            if (mIsRunning) {
                return;
            }
            // Each tick re-posts itself before drawing, so the loop keeps running at mDelayMillis
            // even while the view is hidden. It ends, and notifies the stop listener, when the run
            // flag is false or the soft reference is cleared.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        if (mOnAnimationStoppedListener != null) {
                            mOnAnimationStoppedListener.AnimationStopped();
                        }
                        return;
                    }

                    mIsRunning = true;
                    mHandler.postDelayed(this, mDelayMillis);

                    // Frames advance only while the view is shown, so a hidden view resumes from
                    // the frame where it paused.
                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (mBitmap != null) { // so build >= honeycomb
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A null result (decode failed or threw) shows the frame by resource
                            // id and recycles the shared buffer. With mBitmap null, every later
                            // tick takes the setImageResource branch.
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else { // so below honeycomb
                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };
            mHandler.post(runnable);
        }

        /**
         * Removing the pending ticks means the runnable does not run again, so it never sees the
         * cleared flag.
         */
        public synchronized void stop() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mShouldRun = false;
            mIsRunning = false;
        }

        public ImageView getImageView() {
            // Returns null once the view has been garbage-collected.
            return mSoftReferenceImageView == null ? null : mSoftReferenceImageView.get();
        }

        public void setOnAnimStopListener(OnAnimationStoppedListener listener) {
            mOnAnimationStoppedListener = listener;
        }
    }

    /**
     * Callback invoked when the frame animation stops.
     */
    public interface OnAnimationStoppedListener {
        void AnimationStopped();
    }
}
