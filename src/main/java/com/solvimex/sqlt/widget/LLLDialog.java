/*
 * A configurable confirm dialog built through the nested Builder. Setters fill a Params object,
 * create() inflates or reuses the content view and makes the dialog, and show() displays it only
 * when the context is an Activity that is not finishing. In onCreate the dialog looks up its child
 * views, fills texts and listeners from Params and plays an optional enter animation. Each text
 * has both a CharSequence and a resource id: a non-empty CharSequence wins, then a nonzero
 * resource, then a built-in default. Params must be set before onCreate runs, because onCreate
 * reads it directly.
 */
package com.solvimex.sqlt.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.solvimex.sqlt.R;

public class LLLDialog extends AppCompatDialog {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ViewGroup rlContent;
    private View btLine;

    /**
     * Set by Builder.create() through setParams and read in onCreate, so it has to be in place
     * before the dialog is first shown.
     */
    private Params mParams;

    protected LLLDialog(Context context) {
        super(context);
    }

    protected LLLDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before setupView fills them, and rlContent must be
        // found before startAnim uses it.
        findView(mParams.mView);
        setupView(mParams);
        startAnim(mParams);
    }

    protected void startAnim(Params mParams) {
        // An Animation object takes priority over a resource id; with neither set, no animation
        // plays.
        if (mParams.mEnterAnimator != null) {
            rlContent.startAnimation(mParams.mEnterAnimator);
        } else if (mParams.mEnterAnimatorRes != 0) {
            Animation enterAnim = AnimationUtils.loadAnimation(mParams.mContext, mParams.mEnterAnimatorRes);
            rlContent.startAnimation(enterAnim);
        }
    }

    /**
     * Any id missing from the layout leaves its field null; setupView checks most of these fields
     * before using them.
     */
    protected void findView(View view) {
        ivIcon = view.findViewById(R.id.ivIcon);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvCancel = view.findViewById(R.id.tvCancel);
        btLine = view.findViewById(R.id.btLine);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        rlContent = view.findViewById(R.id.rlContent);
    }

    protected void setupView(final Params mParams) {
        if (tvCancel != null) {
            // Picks the label. A non-empty mCancelButtonText is used first, then the resource if
            // its id is nonzero, then a built-in default. For example, text "" with resource 0
            // gives the default label.
            tvCancel.setText(TextUtils.isEmpty(mParams.mCancelButtonText) ?
                    (mParams.mCancelButtonTextRes != 0 ? getContext().getString(mParams.mCancelButtonTextRes) : "取消") :
                    mParams.mCancelButtonText);
        }

        if (tvConfirm != null) {
            tvConfirm.setText(TextUtils.isEmpty(mParams.mConfirmButtonText) ?
                    (mParams.mConfirmButtonTextRes != 0 ? getContext().getString(mParams.mConfirmButtonTextRes) : "确认") :
                    mParams.mConfirmButtonText);
        }

        if (tvTitle != null) {

            // Title and description fall back to empty text, which hides them below.
            tvTitle.setText(TextUtils.isEmpty(mParams.mTitle) ? (mParams.mTitleRes != 0 ? getContext().getString(mParams.mTitleRes) : "") : mParams.mTitle);

        }

        if (tvDesc != null) {

            tvDesc.setText(TextUtils.isEmpty(mParams.mDescription) ? (mParams.mDescriptionRes != 0 ? getContext().getString(mParams.mDescriptionRes) : "") : mParams.mDescription);

        }

        if(tvTitle != null) {
            // Visibility follows the text actually set. A title from either a string or a resource
            // shows, and an empty one collapses.
            tvTitle.setVisibility(TextUtils.isEmpty(tvTitle.getText()) ? View.GONE : View.VISIBLE);
        }

        if(tvDesc != null) {
            tvDesc.setVisibility(TextUtils.isEmpty(tvDesc.getText()) ? View.GONE : View.VISIBLE);
        }

        // Single-button mode hides the cancel button and the divider, then relabels confirm,
        // overriding the confirm text set above.
        if (mParams.mSingleButton) {
            if (tvCancel != null) {
                tvCancel.setVisibility(View.GONE);
            }

            if (btLine != null) {
                btLine.setVisibility(View.GONE);
            }

            if (tvConfirm != null) {
                // Same fallback order as the other labels, using the single-button text and
                // resource.
                tvConfirm.setText(TextUtils.isEmpty(mParams.mSingleButtonText) ?
                        (mParams.mSingleButtonTextRes != 0 ? getContext().getString(mParams.mSingleButtonTextRes) : "确认" ) :
                        mParams.mSingleButtonText);
            }

        }


        if (mParams.mIconOnClickListener != null) {
            // Unlike the other views, ivIcon is not checked here, so a layout used with an icon
            // listener must contain ivIcon.
            ivIcon.setOnClickListener(mParams.mIconOnClickListener);
        }

        if (tvConfirm != null) {
            // The user listener runs first, then the dialog dismisses itself if auto-dismiss is on
            // (the default). With auto-dismiss off, the listener must dismiss the dialog itself.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mParams.mConfirmButtonClickListener != null) {
                        mParams.mConfirmButtonClickListener.onClick(v);
                    }
                    if (mParams.mClickButtonAutoDismiss) {
                        LLLDialog.this.dismiss();
                    }
                }
            });
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mParams.mCancelButtonClickListener != null) {
                        mParams.mCancelButtonClickListener.onClick(v);
                    }
                    if (mParams.mClickButtonAutoDismiss) {
                        LLLDialog.this.dismiss();
                    }
                }
            });
        }

        // A click that reaches the root view and is not consumed by a child dismisses the dialog
        // when mCanceledOnTouchOutside is true. This calls dismiss(), not cancel(), so the cancel
        // listener is not invoked by it.
        mParams.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParams.mCanceledOnTouchOutside) {
                    LLLDialog.this.dismiss();
                }
            }
        });

        // Governs the back key and the platform's own cancel handling.
        setCancelable(mParams.mCancelable);

        if (mParams.mDisableBackPressed) {
            // Consuming every key event blocks back and any other key alike, and mOnKeyListener is
            // ignored in this mode.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        } else if (mParams.mOnKeyListener != null) {
            setOnKeyListener(mParams.mOnKeyListener);
        }

        // Null listeners are skipped, so none is installed for them.
        if (mParams.mOnDismissListener != null) {
            setOnDismissListener(mParams.mOnDismissListener);
        }
        if (mParams.mOnShowListener != null) {
            setOnShowListener(mParams.mOnShowListener);
        }
        if (mParams.mOnCancelListener != null) {
            setOnCancelListener(mParams.mOnCancelListener);
        }
    }

    protected void setParams(Params params) {
        mParams = params;
    }



    /**
     * Holds every Builder choice. Fields without modifiers are package-visible so the dialog and
     * the Builder can share them. Cancelable, outside-click dismissal and auto-dismiss all start
     * true.
     */
    protected static class Params {

        private boolean mCancelable = true;

        protected View mView;
        protected Context mContext;

        /**
         * Passed to the dialog constructor in create(). It stays 0 when the ContextThemeWrapper
         * constructor is used, leaving the dialog's default theme.
         */
        private int mThemeResId;


        /**
         * 弹窗标题
         */
        CharSequence mTitle;
        int mTitleRes;

        /**
         * 弹窗描述
         */
        CharSequence mDescription;
        int mDescriptionRes;


        /**
         * 取消按钮文字
         */
        CharSequence mCancelButtonText;
        int mCancelButtonTextRes;

        /**
         * 确定按钮文字
         */
        CharSequence mConfirmButtonText;
        int mConfirmButtonTextRes;

        CharSequence mSingleButtonText;
        int mSingleButtonTextRes;

        /**
         * When true, either button dismisses the dialog after running its listener.
         */
        boolean mClickButtonAutoDismiss = true;

        /**
         * 其它状态监听
         */
        DialogInterface.OnKeyListener mOnKeyListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnShowListener mOnShowListener;
        DialogInterface.OnCancelListener mOnCancelListener;

        /**
         * 按钮监听
         */
        View.OnClickListener mCancelButtonClickListener;
        View.OnClickListener mConfirmButtonClickListener;

        /**
         * 是否单个按钮，true则没有取消按钮
         */
        boolean mSingleButton;

        /**
         * 是否点击对话框外部关闭对话框
         */
        boolean mCanceledOnTouchOutside = true;

        /**
         * 弹窗进场动画
         */
        Animation mEnterAnimator;
        int mEnterAnimatorRes;

        /**
         * 弹窗事件监听
         */
        private View.OnClickListener mIconOnClickListener; // 点击HEad 事件


        /**
         * 不能返回键关闭
         */
        private boolean mDisableBackPressed = false;

        protected Params(Context context, int mThemeResId){
            mContext = context;
            this.mThemeResId = mThemeResId;
        }


        protected Params(ContextThemeWrapper context) {
            mContext = context;
        }
    }

    /**
     * 注意：其中标题，描述，按钮文字，均可设置文字对应的资源id，
     * 通过getContext().getString(resId)获取文字
     */

    public static class Builder {

        /**
         * create() hands over this same object rather than a copy, so setter calls made after
         * create() still change what the dialog reads.
         */
        protected Params P;

        public Builder(Context context) {
            // Defaults to the app's dialogStyle theme.
            this(context, R.style.dialogStyle);
        }

        public Builder(Context con, int themeResId) {
            this.P = new Params(con,themeResId);
        }


        public Builder setTitle(int textRes) {
            this.P.mTitleRes = textRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.P.mTitle = title;
            return this;
        }

        public Builder setDescription(int textRes) {
            this.P.mDescriptionRes = textRes;
            return this;
        }

        public Builder setDescription(CharSequence desc) {
            this.P.mDescription = desc;
            return this;
        }

        public Builder setConfirmButtonClickListener(View.OnClickListener onConfirmClick) {
            this.P.mConfirmButtonClickListener = onConfirmClick;
            return this;
        }

        public Builder setCancelButtonClickListener(View.OnClickListener onCancelClick) {
            this.P.mCancelButtonClickListener = onCancelClick;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShow) {
            this.P.mOnShowListener = onShow;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKey) {
            this.P.mOnKeyListener = onKey;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.P.mOnDismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.P.mOnCancelListener = listener;
            return this;
        }

        public Builder setSingleButton(boolean yes) {
            this.P.mSingleButton = yes;
            return this;
        }

        public Builder setEnterAnimator(int animRes) {
            this.P.mEnterAnimatorRes = animRes;
            return this;
        }

        public Builder setEnterAnimator(Animation animation) {
            this.P.mEnterAnimator = animation;
            return this;
        }

        public Builder setCancelButtonText(CharSequence text) {
            this.P.mCancelButtonText = text;
            return this;
        }

        public Builder setCancelButtonText(int textRes) {
            this.P.mCancelButtonTextRes = textRes;
            return this;
        }

        /**
         * 设置整个界面的内容
         */
        public Builder setView(View view) {
            this.P.mView = view;
            return this;
        }

        public Builder setConfirmButtonText(CharSequence text) {
            this.P.mConfirmButtonText = text;
            return this;
        }

        public Builder setSingleButtonTextRes(int textRes) {
            this.P.mSingleButtonTextRes = textRes;
            return this;
        }

        public Builder setSingleButtonText(CharSequence text) {
            this.P.mSingleButtonText = text;
            return this;
        }

        public Builder setConfirmButtonText(int textRes) {
            this.P.mConfirmButtonTextRes = textRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.P.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Turning cancelable off also turns off outside-click dismissal; call
            // setCanceledOnTouchOutside afterwards to set that separately.
            this.P.mCancelable = cancelable;
            this.P.mCanceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder setAutoButtonClickDismiss(boolean autoDismiss) {
            this.P.mClickButtonAutoDismiss = autoDismiss;
            return this;
        }
        /**
         * 设置头像的监听事件
         */
        public Builder setIconClickListener(View.OnClickListener iconOnClickListener) {
            this.P.mIconOnClickListener = iconOnClickListener;
            return this;
        }

        /**
         * Takes precedence over any listener given to setOnKeyListener.
         */
        public Builder setDisableBackPressed() {
            this.P.mDisableBackPressed = true;
            return this;
        }

        public LLLDialog show() {
            return show(false);
        }

        public LLLDialog show(boolean isFullScreen) {

            LLLDialog dialog = create();

            if (null != P.mContext) {
                // Shows the dialog only for an Activity that is not finishing. For any other
                // context, or a finishing Activity, the dialog is returned without being shown.
                if (P.mContext instanceof Activity && !((Activity)P.mContext).isFinishing()) {

                    if(isFullScreen) {
                        /**
                         *  因为需要全屏显示，所以需要去掉状态条内容
                         */
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                    dialog.show();
                }
            }

            return dialog;
        }

        public LLLDialog create() {
            if (P.mView == null) {
                // The default layout is used when no custom view was given. The inflated view is
                // stored in P, so a later create() on the same Builder reuses it.
                P.mView = LayoutInflater.from(P.mContext).inflate(R.layout.dialog_lll, null, false);
            } else if (P.mView.getParent() != null) {
                // Shown before: the view leaves the earlier dialog for this one.
                ((ViewGroup) P.mView.getParent()).removeView(P.mView);
            }
            LLLDialog dialog = new LLLDialog(P.mContext, P.mThemeResId);
            dialog.setContentView(P.mView);
            // This must happen before show(), because onCreate dereferences mParams.
            dialog.setParams(P);
            return dialog;
        }

    }

}
