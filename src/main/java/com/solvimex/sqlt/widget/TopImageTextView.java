package com.solvimex.sqlt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvimex.sqlt.R;

/**
 * @className：TopImageTextView
 * @description：上图下文的组合控件
 */
public class TopImageTextView extends LinearLayout {

    private String textContent;//标题内容
    private Drawable imageDrawable;//标题图标
    private int imgWidth;//图标宽度
    private int imgHeight;//图标高度
    private int imgTxtDistance;//图标和文字间距

    private int txtSize;//文字大小
    private int txtColor;//文字颜色

    private ImageView ivTop;//顶部图标
    private TextView tvBottom;//底部文字

    public TopImageTextView(Context context) {
        this(context, null);
    }

    public TopImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TopImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_top_image_text_layout, this);
        ivTop = view.findViewById(R.id.iv_top);
        tvBottom = view.findViewById(R.id.tv_bottom);

        try {
            // The indexes are positions in the R.styleable.TopImageTextView array rather than
            // declaration order in code, so each one must match its attribute in that array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopImageTextView);
            imageDrawable = typedArray.getDrawable(R.styleable.TopImageTextView_top_drawable);
            textContent = typedArray.getString(R.styleable.TopImageTextView_bottom_text);
            imgWidth = typedArray.getDimensionPixelOffset(R.styleable.TopImageTextView_img_width, 0);
            imgHeight = typedArray.getDimensionPixelOffset(R.styleable.TopImageTextView_img_height, 0);
            imgTxtDistance = typedArray.getDimensionPixelOffset(R.styleable.TopImageTextView_img_txt_distance, 0);

            txtSize = typedArray.getDimensionPixelOffset(R.styleable.TopImageTextView_txt_size, 0);
            txtColor = typedArray.getColor(R.styleable.TopImageTextView_txt_color, 0);

            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivTop.setImageDrawable(imageDrawable);
        tvBottom.setText(textContent);
        //图标宽高
        if (imgWidth != 0 && imgHeight != 0){
            // The cast needs the child's params to be LinearLayout.LayoutParams, which holds
            // because the layout is inflated into this LinearLayout.
            LayoutParams ivLayoutParams = (LayoutParams) ivTop.getLayoutParams();
            ivLayoutParams.width = imgWidth;
            ivLayoutParams.height = imgHeight;
            ivTop.setLayoutParams(ivLayoutParams);
        }

        //图标和文字距离
        if (imgTxtDistance != 0){
            LayoutParams txtLayoutParams = (LayoutParams) tvBottom.getLayoutParams();
            // Replaces all four margins, so any left, right or bottom margin from the layout file
            // is reset to 0.
            txtLayoutParams.setMargins(0, imgTxtDistance, 0, 0);
            tvBottom.setLayoutParams(txtLayoutParams);
        }

        //文字大小和颜色
        if (txtSize != 0){
            // The size was read in pixels, so PX units keep it from being scaled a second time.
            tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        }
        if (txtColor != 0){
            tvBottom.setTextColor(txtColor);
        }
    }

    public void setDrawable(Drawable drawable){
        ivTop.setImageDrawable(drawable);
    }

    public void setDrawable(int drawableResId){
        ivTop.setImageResource(drawableResId);
    }
}
