/*
 * Static helpers that use the BaseApplication instance for context and resources, and one
 * main-looper Handler for posted work, toasts and delayed finishes. Permission handling works in
 * two steps: requestPermission stores a callback under a rolling request code, and
 * onRequestPermissionsResult, called from BaseActivity, looks it up, removes it and reports 0 or
 * 1. clickRepeatedly keeps its count in static fields shared by all callers. ImageToBitmapTask
 * downloads an image off the main thread and hands the bitmap back on it.
 */
package com.solvimex.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvimex.base.BaseApplication;
import com.solvimex.base.callback.SimpleCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用常用工具: 上下文, 资源, 主线程, 提示, 键盘, 权限等.
 */
public class AppUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Permission callbacks waiting for onRequestPermissionsResult, by request code.
     */
    private static final SparseArray<SimpleCallback<Integer>> permissionCallbacks = new SparseArray<>();
    /**
     * Last code handed out; requestPermission keeps it within 0..255.
     */
    private static int permissionRequestCode = 0;

    // clickRepeatedly: clicks counted within REPEAT_CLICK_INTERVAL of each other on one target
    private static final long REPEAT_CLICK_INTERVAL = 2000;
    /**
     * Compared by identity, so the count resets when clicks move to another activity.
     */
    private static Activity repeatClickTarget;
    private static long repeatClickTime;
    private static int repeatClickCount;

    public static Context getContext() {
        // Returns null before BaseApplication.onCreate has stored the instance.
        return BaseApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * 尺寸资源的像素值.
     */
    public static int getDimens(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    public static int dip2px(float dip) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在任意线程弹出提示, 提示总在主线程显示.
     */
    public static void showToastSafe(String msg) {
        // Toasts need a looper thread, so other threads post the same call to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 当前显示的Activity.
     */
    public static Activity getCurrentShowActivity() {
        return BaseApplication.currentActivity();
    }

    public static Activity contextToActivity(Context context) {
        // Unwraps wrappers, such as a theme wrapper around an activity. The application context
        // and other chains without an activity end in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * context为正在结束或已销毁的Activity时返回true.
     */
    public static boolean isFinishing(Context context) {
        Activity activity = contextToActivity(context);
        // A context with no activity behind it counts as not finishing.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static void finishPostDelayed(Activity activity, long delayMillis) {
        // Finishes on the main thread after delayMillis; until then the posted task holds a
        // reference to activity.
        handler.postDelayed(activity::finish, delayMillis);
    }

    /**
     * 把状态栏占位View的高度设为状态栏高度.
     */
    public static void initStatusBarBgView(View statusBarView) {
        // statusBarView must already have LayoutParams, which means it was inflated inside a
        // parent.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBarView.setLayoutParams(params);
    }

    private static int getStatusBarHeight() {
        // Looks up the framework dimen by name. It gives 0 when the platform has none, and the
        // placeholder height is then 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void copyText(String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * 隐藏软键盘, 返回是否隐藏了.
     */
    public static boolean hideSoftInput(Activity activity) {
        View focusView = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, because hideSoftInputFromWindow
        // only needs a token for the window.
        View view = focusView != null ? focusView : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows for a specific view, so the outcome depends on the
        // keyboard's current state.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 左右抖动View, 用于提示输入有误.
     */
    public static void showShakeAnim(View view) {
        // CycleInterpolator(3) applies sin(2π·3·t) to the 0→10dp move, so the view swings between
        // -10dp and +10dp three times over 500 ms and ends where it started.
        TranslateAnimation animation = new TranslateAnimation(0, dip2px(10), 0, 0);
        animation.setDuration(500);
        animation.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(animation);
    }

    /**
     * 在列表中只选中button.
     */
    public static void selectButtonByList(List<View> buttons, View button) {
        for (View view : buttons) {
            // Every other view in the list is deselected, including ones selected earlier.
            view.setSelected(view == button);
        }
    }

    /**
     * 在parent内与button同id的View中只选中button.
     */
    public static void selectButtonByParent(ViewGroup parent, View button) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only views that share button's id are touched, so other selected views keep their
            // state. Child ViewGroups are searched even when their own id differs.
            if (child.getId() == button.getId()) {
                child.setSelected(child == button);
            }
            if (child instanceof ViewGroup) {
                selectButtonByParent((ViewGroup) child, button);
            }
        }
    }

    /**
     * 在同一Activity上连续点击count次 (每两次间隔不超过2秒) 时返回true.
     */
    public static boolean clickRepeatedly(int count, Activity target) {
        long now = SystemClock.uptimeMillis();
        // Resets when the target changes or more than 2000 ms passed since the last click. With
        // count 3, clicks at 0, 1500 and 3000 ms return true on the third click. A second click at
        // 2500 ms would restart the count at 1. uptimeMillis ignores wall-clock changes.
        if (target != repeatClickTarget || now - repeatClickTime > REPEAT_CLICK_INTERVAL) {
            repeatClickCount = 0;
        }
        repeatClickTarget = target;
        repeatClickTime = now;
        repeatClickCount++;
        if (repeatClickCount >= count) {
            // Resets after a success, so further clicks must build up the count again instead of
            // firing every time.
            repeatClickCount = 0;
            return true;
        }
        return false;
    }

    /**
     * 申请权限: 全部已授予或授予后 callback(0), 有被拒绝的 callback(1).
     * 结果由BaseActivity.onRequestPermissionsResult转回.
     */
    public static void requestPermission(Activity activity, SimpleCallback<Integer> callback, String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are requested; ones already granted are left out of the
            // system dialog.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            // Called synchronously when nothing needs asking, and no request code is used.
            callback.callback(0);
            return;
        }
        // Cycles 1..255 and then 0. A callback still stored under a code when that code comes
        // round again, 256 requests later, is overwritten by put.
        permissionRequestCode = (permissionRequestCode + 1) & 0xff;
        permissionCallbacks.put(permissionRequestCode, callback);
        ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[0]), permissionRequestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        SimpleCallback<Integer> callback = permissionCallbacks.get(requestCode);
        // Codes not issued by requestPermission, or already answered, are ignored.
        if (callback == null) {
            return;
        }
        // Removed before reporting, so each stored callback fires at most once.
        permissionCallbacks.remove(requestCode);
        // An empty result means the request was cancelled.
        int result = grantResults.length == 0 ? 1 : 0;
        // A single denial makes the result 1: {GRANTED, DENIED} gives 1, while {GRANTED} gives 0.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = 1;
            }
        }
        callback.callback(result);
    }

    /**
     * 后台下载网络图片为Bitmap, 成功后在主线程回调.
     */
    public static class ImageToBitmapTask extends AsyncTask<String, Void, Bitmap> {

        private final SimpleCallback<Bitmap> callback;

        public ImageToBitmapTask(SimpleCallback<Bitmap> callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // Only urls[0] is used; any further arguments are ignored.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try (InputStream inputStream = connection.getInputStream()) {
                    // decodeStream returns null for data it cannot decode, and onPostExecute
                    // treats that like a failure.
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    // Runs after try-with-resources has closed the stream, because resources close
                    // before finally runs.
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns null, so the callback is not called and the caller gets no
                // error signal.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                callback.callback(bitmap);
            }
        }
    }
}
