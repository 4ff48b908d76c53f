/*
 * Wraps any content view in a ConstraintLayout inflated from a holder layout before handing it to
 * Dialog, so the content is pinned to all four edges of that holder. Only setContentView(View) is
 * overridden, and the constructors pass straight through to Dialog.
 */
package com.solvimex.sqlt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvimex.sqlt.R;

/**
 * @desc: dialog
 *
 */
public class FullScreenDialog extends Dialog {

    /**
     * A new holder is inflated on each setContentView call, replacing the previous one.
     */
    private ConstraintLayout contentViewHolderLayout;

    public FullScreenDialog(@NonNull Context context) {
        super(context);
    }

    public FullScreenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setContentView(@NonNull View view) {
        contentViewHolderLayout = (ConstraintLayout) View.inflate(getContext(), R.layout.dialog_contentview_holderlayout, null);
        // MATCH_CONSTRAINT has size 0, and with both opposing edges tied to the parent it
        // stretches the view to fill the holder in both directions.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        contentViewHolderLayout.addView(view, layoutParams);
        // The holder, not the given view, becomes the dialog's real content.
        super.setContentView(contentViewHolderLayout);
    }

}
