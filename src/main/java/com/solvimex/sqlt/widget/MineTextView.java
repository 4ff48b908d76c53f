/*
 * A settings-style row: a RelativeLayout holding a title TextView and a content TextView. Each is
 * set up from XML attributes for its text, pixel size and colour. The constructors chain to the
 * four-argument one, which inflates the layout into this view and applies the attributes; setTitle
 * and setContent replace the texts later. A size or colour of 0 counts as unset, so the layout's
 * own style is kept.
 */
package com.solvimex.sqlt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvimex.sqlt.R;

/**
 * @desc: 我的界面，左边章属性标题，右边显示属性值
 *
 */
public class MineTextView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvContent;
    private String textTitle;
    private int titleSize, titleColor;
    private String textContent;
    private int contentSize, contentColor;

    public MineTextView(Context context) {
        this(context, null);
    }

    public MineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation and attribute reading happen here, so tvTitle and tvContent exist before any
        // setter can be called.
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children directly to this view.
        View inflate = View.inflate(context, R.layout.view_mine_text, this);
        tvTitle = inflate.findViewById(R.id.tv_title);
        tvContent = inflate.findViewById(R.id.tv_content);

        try {
            //获得我们所定义的自定义样式属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineTextView);
            textTitle = a.getString(R.styleable.MineTextView_title_text);
            // Read as whole pixels with a default of 0; fractional pixel values are truncated.
            titleSize = a.getDimensionPixelOffset(R.styleable.MineTextView_title_size, 0);
            // 0 doubles as "unset", so an XML colour equal to 0 (fully transparent) is treated as
            // unset below.
            titleColor = a.getColor(R.styleable.MineTextView_title_color, 0);
            textContent = a.getString(R.styleable.MineTextView_content_text);
            contentSize = a.getDimensionPixelOffset(R.styleable.MineTextView_content_size, 0);
            contentColor = a.getColor(R.styleable.MineTextView_content_color, 0);

            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle.setText(textTitle);
        if (titleSize != 0) {
            // COMPLEX_UNIT_PX is used because the value is already in pixels; the default sp unit
            // would scale it a second time. For example, 14dp at density 3 reads as 42 and is
            // applied as 42px.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (titleColor != 0) {
            tvTitle.setTextColor(titleColor);
        }

        // Content styling is applied only when content text is given. With empty content, the size
        // and colour attributes are ignored, and a later setContent keeps the layout's style.
        if (!TextUtils.isEmpty(textContent)) {
            tvContent.setText(textContent);
            if (contentSize != 0) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            }
            if (contentColor != 0) {
                tvContent.setTextColor(contentColor);
            }
        }


    }

    public void setContent(String textContent) {
        // Changes only the text; size and colour stay as initView left them.
        tvContent.setText(textContent);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
