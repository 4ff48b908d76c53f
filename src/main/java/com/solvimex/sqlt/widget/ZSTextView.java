package com.solvimex.sqlt.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solvimex.base.view.BaseTextView;

/**
 * @className：ZSTextView
 * @description：初始化TextView
 */
public class ZSTextView  extends BaseTextView {
    /**
     * Every constructor calls init() after super, so setup placed there runs for code and XML
     * creation alike.
     */
    public ZSTextView(Context context) {
        super(context);
        init();
    }

    public ZSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty hook; per-project TextView setup goes here.
     */
    private void init() {
    }

}
