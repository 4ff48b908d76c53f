/*
 * A full-area spinner. It is a FrameLayout that inflates a loading layout into itself and starts a
 * rotate animation on its loadingView child as soon as it is constructed. Only the code
 * constructor exists, so it is built from code rather than XML.
 */
package com.solvimex.sqlt.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.solvimex.sqlt.R;

/**
 * @desc: Loading View
 *
 */
public class LoadingView extends FrameLayout {
    private Context context;
    private int style;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        this.style = style;
        initView();
    }

    private void initView() {
        // A minimum size of the largest int, combined with WRAP_CONTENT, makes the parent's
        // AT_MOST limit the measured size, so the view fills the space it is given.
        setMinimumWidth(Integer.MAX_VALUE);
        setMinimumHeight(Integer.MAX_VALUE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, R.layout.dialog_loading_simple, this);
        // The animation starts at construction, before the view is attached to a window.
        findViewById(R.id.loadingView).startAnimation(AnimationUtils.loadAnimation(context, R.anim.widget_rotate));
    }
}
