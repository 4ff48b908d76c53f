/*
 * Draws a stroked, anti-aliased arc of 270 degrees inside the view. The arc is inset by the stroke
 * width and by a scale factor read from XML. The constructor reads the attributes, then initView
 * sets up the shared Paint and the stroke width. onDraw rebuilds the bounding RectF from the
 * measured size on each draw. setColor and setWidth change the Paint and then request a redraw.
 */
package com.solvimex.sqlt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvimex.sqlt.R;

public class ArcView extends View {
    private int mColor;
    private float mScale;
    private int width;
    /**
     * Reused bounds for the arc, refilled on every draw so that onDraw allocates nothing.
     */
    private RectF mRectF = new RectF();
    Paint mPaint = new Paint();
    private Context context;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        this.mColor = typedArray.getColor(R.styleable.ArcView_arcColor, Color.WHITE);
        this.mScale = typedArray.getFloat(R.styleable.ArcView_arcScale, 1.0F);
        // The array is recycled before initView runs, and initView then sets the paint colour and
        // the stroke.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setAntiAlias(true);
        mColor = Color.WHITE;
        this.mPaint.setColor(Color.WHITE);
        //这里修改圆圈的粗细
        width = this.getResources().getDimensionPixelOffset(R.dimen.dp_2);
        this.mPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Inset that centres a scaled box, taken from the width only. With width 100 and mScale
        // 0.8, inset = (1 - 0.8) * 100 / 2 = 10.
        float inset = (1.0F - this.mScale) * this.getMeasuredWidth() / 2.0F;
        //RectF的坐标
        mRectF.set(inset + width, inset + width, getMeasuredWidth() - width - inset, getMeasuredHeight() - width - inset);
        //如果要修改圆圈的隐藏可以修改这里
        canvas.drawArc(this.mRectF, 0.0F, 270.0F, false, this.mPaint);
    }

    public void setColor(int color) {
        this.mColor = color;
        this.mPaint.setColor(color);
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setWidth(int width){
        this.width = width;
        this.mPaint.setStrokeWidth(width);
        postInvalidate();
    }
}
