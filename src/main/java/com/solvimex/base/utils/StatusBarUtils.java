/*
 * Window helpers for edge-to-edge screens. transparencyBar draws content under a transparent
 * status bar, StatusBarLightMode turns the bar icons dark, and addOnKeyBoardChangeListener infers
 * the soft keyboard from layout passes. The keyboard listener keeps its last reported state inside
 * the returned object and reports only changes, so the caller must keep that object to pass to
 * removeOnKeyBoardChangeListener.
 */
package com.solvimex.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏: 透明, 深色图标, 以及软键盘弹起/收起的监听.
 */
public class StatusBarUtils {

    /**
     * 状态栏透明, 内容延伸到状态栏下面.
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared so that setStatusBarColor below takes effect.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // ORs into the existing flags, so earlier settings such as light mode survive.
        // LAYOUT_FULLSCREEN places content under the bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏黑色字体和图标.
     */
    public static void StatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Also ORs into the existing flags, so it can be called before or after transparencyBar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 监听软键盘: 可见区域比根View矮超过四分之一时视为键盘弹起, 状态或高度变化时回调.
     *
     * @return 注册的监听, 用于removeOnKeyBoardChangeListener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addOnKeyBoardChangeListener(View view, OnKeyBoardChangeListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastShow;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int rootHeight = view.getRootView().getHeight();
                int keyboardHeight = rootHeight - rect.bottom;
                // Example: root 2000 px and visible bottom 1200 give 800 > 500, so the keyboard is
                // shown with height 800. A 100 px gap, such as a navigation bar, stays under the
                // quarter and reports 0.
                boolean isShow = keyboardHeight > rootHeight / 4;
                if (!isShow) {
                    keyboardHeight = 0;
                }
                // Repeated layout passes with an unchanged keyboard produce one callback. A first
                // pass with the keyboard closed matches the initial false/0 and reports nothing.
                if (isShow != lastShow || keyboardHeight != lastHeight) {
                    lastShow = isShow;
                    lastHeight = keyboardHeight;
                    listener.onKeyBoardChange(isShow, keyboardHeight);
                }
            }
        };
        // The listener stays attached until removeOnKeyBoardChangeListener is called with the
        // returned object.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeOnKeyBoardChangeListener(View view, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public interface OnKeyBoardChangeListener {
        /**
         * @param isShow         键盘是否弹起
         * @param keyboardHeight 键盘高度, 收起时为0
         */
        void onKeyBoardChange(boolean isShow, int keyboardHeight);
    }
}
