/*
 * Builds dialogs on FullScreenDialog with one shared window setup, and tracks a single app-wide
 * loading dialog. createBaseDialog applies cancel rules, size, gravity, theme and animation.
 * showDialog, showLoadingDialog and showInputDialog add content and show the result. The loading
 * dialog lives in a static field, so dismissDialog closes whichever one was shown last.
 */
package com.solvimex.sqlt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.callback.SimpleReturnBooleanCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.widget.FullScreenDialog;
import com.solvimex.sqlt.widget.LoadingView;

public class DialogUtils {
    /**
     * This field is the only reference to the current loading dialog; it is replaced on each
     * showLoadingDialog and cleared on dismissal.
     */
    private static Dialog loadingDialog; //加载弹窗
    public static final int STYLE_LOADING_PROGRESS_TWO_ARC = 2; // 文件更新
    public static final int STYLE_LOADING_TWO_ARC = 1; // 普通加载

    // 加载框
    public static Dialog showLoadingDialog(Context context) {
        if (context == null) {
            return null;
        }
        return showLoadingDialog(context, new LoadingView(context));
    }

    // 加载框，使用传入的视图
    public static Dialog showLoadingDialog(Context context, View view) {

        // Any earlier loading dialog is dismissed first, so two calls in a row leave only the
        // second on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The back key can cancel the loading dialog, but a tap outside cannot.
        loadingDialog = createBaseDialog(context, true, false, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0);
        loadingDialog.setContentView(view);

        // For an activity that is finishing, the dialog is created but not shown; it is still
        // stored and returned.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        } else if (context != null) {
            loadingDialog.show();
        }

        return loadingDialog;
    }

    // 关闭加载弹框dialog
    public static void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Defaults: cancelable by back key and outside tap, full width and height, centered, default
     * theme, no window animation.
     */
    public static Dialog createBaseDialog(Context context) {
        return createBaseDialog(context, true, true, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Gravity.CENTER, 0, 0);
    }

    public static Dialog createBaseDialog(Context context, boolean cancelAble,
                                          boolean canceledOnTouchOutside, int width, int height, int gravity,
                                          int style, int animStyle) {
        // A style of 0 selects the dialogStyle theme; any other value is used as the theme
        // resource itself.
        Dialog dialog = new FullScreenDialog(context,
                style == 0 ? R.style.dialogStyle : style);
        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // If window setup throws, the error is printed and the dialog is still returned with the
        // settings applied so far.
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                // Clearing the decor padding lets a width or height such as MATCH_PARENT reach the
                // screen edges.
                decorView.setPadding(0, 0, 0, 0);
                // Animations stay off unless animStyle is non-zero, in which case it replaces this
                // setting below.
                window.setWindowAnimations(0);
                window.setLayout(width, height);
                window.setGravity(gravity);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if(animStyle!=0) {
                    window.setWindowAnimations(animStyle);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    // 创建简单的Dialog
    public static Dialog showDialog(Context context, View view) {
        if (context == null || view == null) {
            return null;
        }
        Dialog dialog = createBaseDialog(context);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    private static void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * contentSetCallBack receives the EditText before the dialog is shown, for example to prefill
     * it. On confirm, clickConfirmCallback decides whether the dialog closes.
     */
    public static Dialog showInputDialog(Activity activity, String title, String description, final SimpleCallback<EditText> contentSetCallBack, final SimpleReturnBooleanCallback<EditText> clickConfirmCallback) {
        if (activity == null) {
            return null;
        }
        final Dialog dialog = DialogUtils.createBaseDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_input, null);
        dialog.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        EditText etInput = view.findViewById(R.id.etInput);
        // The keyboard opens when the dialog appears and closes on every dismissal, whether from
        // Cancel, Confirm or the back key.
        dialog.setOnShowListener(dialog1 -> AppUtils.showSoftInput(activity));
        dialog.setOnDismissListener(dialog1 -> AppUtils.hideSoftInput(activity));
        if (contentSetCallBack != null) {
            contentSetCallBack.callback(etInput);
        }
        View tvCancel = view.findViewById(R.id.tvCancel);
        View tvConfirm = view.findViewById(R.id.tvConfirm);
        tvTitle.setText(StringUtils.checkStrEmpty(title));
        tvDesc.setText(StringUtils.checkStrEmpty(description));
        tvCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(v -> {
            // With no confirm callback the dialog simply closes; a callback returning false, for
            // example on empty input, keeps it open.
            boolean isAgree = true;
            if (clickConfirmCallback != null) {
                isAgree = clickConfirmCallback.callback(etInput);
            }
            if (isAgree && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


}
