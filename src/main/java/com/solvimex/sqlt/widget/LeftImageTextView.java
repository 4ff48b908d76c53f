/*
 * A compound row with an image on the left and text on the right, filled once from the left_image
 * and right_text XML attributes. The three shorter constructors chain down to the four-argument
 * one. That constructor inflates the layout into this LinearLayout and applies the attributes, and
 * nothing changes them afterwards.
 */
package com.solvimex.sqlt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvimex.sqlt.R;

/**
 * @desc: 左边是图片  右边是文字的自定义组合View
 *
 */
public class LeftImageTextView extends LinearLayout {

    private Drawable imageDrawable;
    private String textContent;

    public LeftImageTextView(Context context) {
        this(context, null);
    }

    public LeftImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LeftImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument LinearLayout constructor requires API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children directly to this view, so the
        // ids below are found inside it.
        View inflate = View.inflate(context, R.layout.view_left_image_text_layout, this);
        ImageView ivLeft = inflate.findViewById(R.id.iv_left);
        TextView tvRight = inflate.findViewById(R.id.tv_right);

        // If reading the attributes throws, both fields stay null, and the image and text are then
        // set empty.
        try {
            //获得我们所定义的自定义样式属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftImageTextView);
            imageDrawable = a.getDrawable(R.styleable.LeftImageTextView_left_image);
            // An absent attribute yields null, which leaves the text empty.
            textContent = a.getString(R.styleable.LeftImageTextView_right_text);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivLeft.setImageDrawable(imageDrawable);
        tvRight.setText(textContent);

    }
}
