/*
 * ImageView that shows its drawable through its own Matrix. fitCenter sets the base fit whenever
 * the size or drawable changes, pinch gestures scale between that base and four times it, and
 * drags move the image while zoomed. After every change, fixBounds keeps the image centred when it
 * is smaller than the view and flush with the edges when it is larger. onTouchEvent consumes every
 * event, and canScrollHorizontallyFroyo reports whether a zoomed image can still pan, so an outer
 * pager can decide when to take over.
 */
package com.solvimex.base.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、放大后可拖动的ImageView，配合ZoomImgViewPager使用.
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * A multiplier of mBaseScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Scale of the fitted image; it is both the zoom floor and the threshold for dragging.
     */
    private float mBaseScale = 1f;
    private float mLastX;
    private float mLastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to [mBaseScale, 4·mBaseScale]. With base 0.5, current 1.8
                // and factor 1.3, 2.34 is capped to 2.0.
                float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, scale * factor));
                // postScale multiplies onto the current matrix, hence the ratio target/scale, here
                // 2.0/1.8, rather than target itself.
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits only when the bounds changed, so the zoom survives ordinary relayouts.
        if (changed) {
            fitCenter();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also reached from the superclass constructor when a src is set. getWidth() is 0 then, so
        // fitCenter returns before touching mMatrix, which is not yet initialised at that point.
        fitCenter();
    }

    /**
     * 图片居中完整显示.
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // Without a size or intrinsic bounds there is nothing to fit; a colour drawable, for
        // example, reports -1. onLayout retries once the view has a size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 1000x500 image in a 500x800 view scales by 0.5 and sits
        // 275 px down.
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mBaseScale = getScale();
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reads only the X scale; the matrix is only ever scaled equally on both axes, so X stands
        // for both.
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            // Maps the intrinsic bounds through mMatrix to get the drawn area in view coordinates;
            // the rect stays empty when there is no drawable.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 图片小于控件时居中，大于时不留空白.
     */
    private void fixBounds() {
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        // Each axis is handled alone: centre it when it is not larger than the view, otherwise
        // close the gap on whichever side shows one.
        if (rect.width() <= getWidth()) {
            dx = getWidth() / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = getHeight() / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track pointers. Drags are ignored while a
        // scale is in progress.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only when zoomed beyond the fitted scale. mLastX and mLastY are still
                // updated, so a drag that starts after a pinch does not jump.
                if (!mScaleDetector.isInProgress() && getScale() > mBaseScale) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixBounds();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        // Consumes every event, so this view receives the whole gesture, including moves.
        return true;
    }

    /**
     * 放大后在该方向上是否还能拖动，direction小于0为向左，大于0为向右.
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        RectF rect = getImageRect();
        if (rect.width() <= getWidth()) {
            return false;
        }
        // A negative direction checks for hidden content on the left (rect.left < 0). Zero or a
        // positive direction checks the right side.
        return direction < 0 ? rect.left < 0 : rect.right > getWidth();
    }
}
