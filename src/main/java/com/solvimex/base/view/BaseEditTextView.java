/*
 * An edit text that turns off extra font padding, keeps the cursor shown, and reports the back key
 * before the input method sees it. Each constructor runs the same setup; setBackListener stores
 * one callback, which onKeyPreIme calls when back is released.
 */
package com.solvimex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.solvimex.base.callback.SimpleCallback;

public class BaseEditTextView extends AppCompatEditText {

    private SimpleCallback<View> listener;

    public BaseEditTextView(Context context) {
        super(context);
        initBaseEditTextView();
    }

    public BaseEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseEditTextView();
    }

    public BaseEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseEditTextView();
    }

    public void initBaseEditTextView() {
        setIncludeFontPadding(false);
        setCursorVisible(true);

    }

    /**
     * 设置软键盘返回按钮监听
     *
     * @param listener 返回键抬起时回调
     */
    public void setBackListener(SimpleCallback<View> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of a back press fires, so one press calls the listener once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.callback(this);
            }
        }
        // Returning false leaves the event unconsumed, so it still goes on to the input method.
        return false;
    }

}
