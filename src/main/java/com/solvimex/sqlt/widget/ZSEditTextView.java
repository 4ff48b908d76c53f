package com.solvimex.sqlt.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solvimex.base.view.BaseEditTextView;

/**
 * @className：ZSEditTextView
 * @description：项目通用的EditText
 */
public class ZSEditTextView extends BaseEditTextView {
    /**
     * Every constructor calls init() after super, so shared setup placed there runs however the
     * view is created.
     */
    public ZSEditTextView(Context context) {
        super(context);
        init();
    }

    public ZSEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZSEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty hook; per-project EditText setup goes here.
     */
    private void init() {
    }

}
