/*
 * Checks the server for a newer app version, shows an update dialog, and downloads and installs
 * the APK. checkUpdate sends the installed versionName, and a need_update of 1 leads to
 * showUpdateDialog. That dialog's confirm button asks for storage permission and then calls
 * startUpdate. startUpdate reports progress in one notification and launches the package installer
 * when the file arrives. The static sIsStartUpdate flag is shared by all calls and blocks a second
 * download while one is running.
 */
package com.solvimex.sqlt.util;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.solvimex.base.app.BaseEvent;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.model.CheckVersionModel;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.widget.LLLDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class CheckUpdateUtil {

    /**
     * True from the start of a download until it finishes; being static, it spans all activities.
     */
    private static AtomicBoolean sIsStartUpdate = new AtomicBoolean(false);

    /**
     * isOnlyTip true means the caller wants feedback even when nothing is new: an up-to-date
     * result then shows a toast, while false stays silent.
     */
    public static void checkUpdate(final boolean isOnlyTip) {
        String versionName = null;
        try {
            versionName = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a version name no request is sent, and the check ends quietly.
        if (TextUtils.isEmpty(versionName)) {
            return;
        }

        Map<String, String> params = RequestParams.baseParams();
        params.put("version", versionName);
        // The request carries the base parameters plus the current version and a fixed type of
        // "1".
        params.put("type", "1");

        NetUtils.post(BaseConstant.checkVersion(), RequestUtils.class, params, new RequestCallback<BaseModel<CheckVersionModel>>() {
            @Override
            public void onSuccess(BaseModel<CheckVersionModel> response) {
                // Any exception while reading the response, such as a missing result, is printed
                // and ignored, so neither a dialog nor a toast appears.
                try {
                    CheckVersionModel model = response.getResult();
                    boolean needUpdate = model.getNeed_update() == 1;
                    if (needUpdate) {
                        showUpdateDialog(model);
                    } else {
                        if (isOnlyTip) {
                            AppUtils.showToastSafe("当前为最新版本");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private static void showUpdateDialog(final CheckVersionModel model) {

        String waitReplaceVersionName = model.getVersion();

        String packageSize = model.getPackage_size();

        // An is_force of 1 makes the dialog undismissable: no back key, no outside tap, buttons do
        // not close it, and Cancel posts an app-exit event instead.
        boolean forceUpdate = model.getIs_force() == 1;

        Activity currentShowActivity = AppUtils.getCurrentShowActivity();
        // The dialog attaches to whichever activity is in front; with none, or one that is
        // finishing, the prompt is skipped.
        if (currentShowActivity == null || currentShowActivity.isFinishing()) {
            return;
        }

        View view = View.inflate(currentShowActivity, R.layout.dialog_lll_update, null);
        TextView tvVersionName = view.findViewById(R.id.tvVersionName);
        TextView tvVersionSize = view.findViewById(R.id.tvVersionSize);
        View tvUpdateWifiTip = view.findViewById(R.id.tvUpdateWifiTip);

        String versionMsg = model.getVersion_msg();

        tvVersionName.setText("最新版： " + waitReplaceVersionName);
        tvVersionSize.setText("新版本大小： " + StringUtils.checkStrEmpty(packageSize));
        // The Wi-Fi warning is visible only when the device is not on Wi-Fi.
        tvUpdateWifiTip.setVisibility(NetUtils.isWifiConnected() ? View.GONE : View.VISIBLE);

        // Description example: server text containing the literal characters backslash, r,
        // backslash, n is turned by the regex into one real newline.
        new LLLDialog.Builder(currentShowActivity)
                .setView(view)
                .setSingleButton(false)
                .setCancelable(!forceUpdate)
                .setCanceledOnTouchOutside(!forceUpdate)
                .setAutoButtonClickDismiss(!forceUpdate)
                .setDescription(StringUtils.checkStrEmpty(versionMsg).replaceAll("\\\\r\\\\n", "\n"))
                .setCancelButtonText(forceUpdate ? "关闭" : "取消")
                .setConfirmButtonText("马上升级")
                .setConfirmButtonClickListener(v -> AppUtils.requestPermission(currentShowActivity, activeStatus -> {
                    // The update starts only when the permission callback reports status 0; any
                    // other status starts nothing.
                    if (activeStatus == 0) {
                        startUpdate(model, currentShowActivity);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .setCancelButtonClickListener(forceUpdate ? v -> EventBus.getDefault().post(new BaseEvent("EVENT_EXIT_APP")) : null)
                .show();
    }

    /**
     * Can also be called directly with a model and activity; a repeated call while a download is
     * running shows a toast and returns.
     */
    public static void startUpdate(CheckVersionModel model, Activity activity) {
        if (sIsStartUpdate.get()) {
            AppUtils.showToastSafe("正在更新中...");
            return;
        } else {
            sIsStartUpdate.set(true);
        }

        String downloadUrl = model.getDownload_url();

        String notificationChannelId = "UPDATE";
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need this channel to exist before a notification with this channel
        // id can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "版本更新", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, notificationChannelId);

        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.drawable.icon_notification_statusbar)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_launcher))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);

        // A one-element array lets the lambdas below, which can capture only effectively final
        // variables, still replace the built notification.
        final Notification[] notification = {builder.build()};

        // The download runs on a new thread, so the calling thread is not blocked while it runs.
        new Thread() {
            @Override
            public void run() {
                NetUtils.download(downloadUrl, "updateFile.apk", file -> {
                    AppUtils.showToastSafe("下载成功，正在准备安装，请稍等...");
                    sIsStartUpdate.set(false);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(activity, "com.solvimex.sqlt.fileprovider", file);//在AndroidManifest中的android:authorities值

                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }

                    builder.setContentTitle("下载完成")
                            .setContentText("点击安装")
                            .setAutoCancel(true);

                    // Tapping the finished notification fires the same install intent that is also
                    // started directly below.
                    PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, installIntent, 0);
                    notification[0] = builder.setContentIntent(contentIntent).build();
                    // Progress and completion both use id 1, so each notify replaces the one
                    // notification instead of adding another.
                    notificationManager.notify(1, notification[0]);

                    activity.startActivity(installIntent);
                }, progress -> {
                    // Example: a progress of 42 draws the bar at 42 of 100 and sets the text to
                    // "下载进度:42%".
                    builder.setProgress(100, progress, false);
                    builder.setContentText("下载进度:" + progress + "%");
                    notification[0] = builder.build();
                    notificationManager.notify(1, notification[0]);
                });
                // download has returned, done or failed: a later update may start again.
                sIsStartUpdate.set(false);
            }
        }.start();
    }
}
