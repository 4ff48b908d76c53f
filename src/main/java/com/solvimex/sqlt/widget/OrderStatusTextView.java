package com.solvimex.sqlt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvimex.sqlt.R;

/**
 * @className：OrderStatusTextView
 * @description：订单列表头部标题栏
 */
public class OrderStatusTextView extends ConstraintLayout {

    private String statusText;//标题内容
    private Drawable statusImgDrawable;//标题图标
    private String statusUnreadNum;//标题红点的数量
    private int statusUnreadNumVisible;//标题红点的可见性

    private ImageView ivOrderStatus;//图标
    private TextView tvOrderStatus;//文字
    private TextView tvUnreadNum;//未读消息

    public OrderStatusTextView(Context context) {
        this(context, null);
    }

    public OrderStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_order_status_text, this);
        ivOrderStatus = view.findViewById(R.id.iv_order_status);
        tvOrderStatus = view.findViewById(R.id.tv_order_status);
        tvUnreadNum = view.findViewById(R.id.tv_unread_num);

        try {
            // The indexes below are positions in the R.styleable.OrderStatusTextView
            // array, so they must follow that array's order if attributes are added or reordered.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderStatusTextView);
            statusImgDrawable = typedArray.getDrawable(R.styleable.OrderStatusTextView_status_drawable);
            statusText = typedArray.getString(R.styleable.OrderStatusTextView_status_text);
            statusUnreadNum = typedArray.getString(R.styleable.OrderStatusTextView_status_unread_num);
            // The red dot stays hidden unless the layout sets a visibility value; the int is
            // passed straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
            statusUnreadNumVisible = typedArray.getInt(R.styleable.OrderStatusTextView_status_unread_num_visible, GONE);

            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivOrderStatus.setImageDrawable(statusImgDrawable);
        tvOrderStatus.setText(statusText);
        tvUnreadNum.setText(statusUnreadNum);
        tvUnreadNum.setVisibility(statusUnreadNumVisible);
    }

    /**
     * Only the count text changes here; the dot's visibility is left as it was.
     */
    public void setCount(String count){
        tvUnreadNum.setText(count);
    }

    //只控制未读红点的显示
    @Override
    public void setVisibility(int visibility){
        tvUnreadNum.setVisibility(visibility);
    }
}
