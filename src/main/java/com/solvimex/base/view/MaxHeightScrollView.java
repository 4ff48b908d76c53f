/*
 * Caps a NestedScrollView's height at a size taken from the maxHeight layout attribute, so content
 * shorter than the cap keeps its own height while taller content scrolls inside it.
 */
package com.solvimex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.solvimex.base.R;

/**
 * 通过布局文件指定其最大高度
 */
public class MaxHeightScrollView extends NestedScrollView {

    /**
     * Cap in pixels; 0, which is also the value when the attribute is absent, means no cap.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightScrollView);
        //获取指定属性的尺寸值
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 0);
        //回收资源
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST maxHeight: with a 200px cap, short
        // content can measure 120px but never more than 200px. The parent's own height limit is
        // not applied while the cap is set.
        heightMeasureSpec = maxHeight != 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
