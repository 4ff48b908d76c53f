// Stand-in for TextBannerView (com.superluo.textbannerlibrary), which no registry serves: only the
// members that this project calls, written from its callers. A ViewAnimator with one single-line
// TextView per entry that moves to the next entry on an interval, driven by the view's handler.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

public class TextBannerView extends ViewAnimator {

    private static final int INTERVAL = 3000;

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        // The banner's own XML attributes are not read, so interval, animation and text style stay
        // fixed. The library applies them.
        super(context, attrs);
    }

    /**
     * Shows the texts, each with the icon at the side that the Gravity constant direction names
     * (LEFT, TOP, RIGHT or BOTTOM), drawn size dp square.
     */
    public void setDatasWithDrawableIcon(List<String> datas, Drawable drawable, int size, int direction) {
        removeAllViews();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        for (String text : datas) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            if (drawable != null) {
                Drawable icon = drawable.getConstantState().newDrawable().mutate();
                icon.setBounds(0, 0, px, px);
                textView.setCompoundDrawables(direction == Gravity.LEFT ? icon : null, direction == Gravity.TOP ? icon : null,
                        direction == Gravity.RIGHT ? icon : null, direction == Gravity.BOTTOM ? icon : null);
            }
            addView(textView);
        }
    }

    public void startViewAnimator() {
        removeCallbacks(mShowNext);
        if (getChildCount() > 1) {
            postDelayed(mShowNext, INTERVAL);
        }
    }

    public void stopViewAnimator() {
        removeCallbacks(mShowNext);
    }
}
