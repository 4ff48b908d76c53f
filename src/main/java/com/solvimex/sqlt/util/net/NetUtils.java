package com.solvimex.sqlt.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Entry point for every request: each call is tagged with the caller's tag and answered through
 * a BaseModelCallBack wrapping the given RequestCallback, on the main thread.
 */
public class NetUtils {

    /**
     * One shared client for every request and download. LaunchApp reads this field by its name
     * through reflection to count calls in flight, so renaming it breaks the test helpers.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Form post.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, RequestCallback<T> callback) {
        post(url, tag, params, null, null, callback);
    }

    /**
     * Multipart post, one file per part name.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, Map<String, File> files, RequestCallback<T> callback) {
        post(url, tag, params, files, null, callback);
    }

    /**
     * Multipart post; either file map may be null. A list puts one part per file under its key.
     * Without any file the params go as a plain form.
     */
    public static <T> void post(String url, Object tag, Map<String, String> params, Map<String, File> files,
                                Map<String, List<File>> fileLists, RequestCallback<T> callback) {
        // Every request carries the caller's tag, the same object the caller passes as tag.
        Request<T, Request> request = new Request<>(url, true);
        request.tag(tag);
        request.params(params);
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                request.addFileParams(entry.getKey(), Collections.singletonList(entry.getValue()));
            }
        }
        if (fileLists != null) {
            for (Map.Entry<String, List<File>> entry : fileLists.entrySet()) {
                // The request gets its own copy of each list, so later changes to the caller's
                // list do not reach it.
                request.addFileParams(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        request.execute(sClient, new BaseModelCallBack<>(callback));
    }

    public static <T> void get(String url, Object tag, RequestCallback<T> callback) {
        // Without params the URL is sent as given, with no query string added.
        Request<T, Request> request = new Request<>(url, false);
        request.tag(tag);
        request.execute(sClient, new BaseModelCallBack<>(callback));
    }

    /**
     * The params go into the query string.
     */
    public static <T> void get(String url, Object tag, Map<String, String> params, RequestCallback<T> callback) {
        Request<T, Request> request = new Request<>(url, false);
        request.tag(tag);
        request.params(params);
        request.execute(sClient, new BaseModelCallBack<>(callback));
    }

    /**
     * Downloads on the calling thread into FileUtils.getDownloadDir(), replacing a file of the same
     * name. progressCallback gets each whole percent as it is reached (only when the server sends
     * the length), callback gets the file once it is complete. A failure is only logged.
     */
    public static void download(String url, String fileName, SimpleCallback<File> callback, SimpleCallback<Integer> progressCallback) {
        File file = new File(FileUtils.getDownloadDir(), fileName);
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            ResponseBody body = response.body();
            // This is -1 when the server sends no length; then total is not above 0 and
            // progressCallback is never called.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // The percent is worked out in long, so done * 100 cannot overflow for large
                    // files. It is reported only when the whole number changes, and one read can
                    // skip several. For example, with total 20000 and reads of 8192 bytes the
                    // calls are 40, 81 and 100.
                    if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                        lastPercent = (int) (done * 100 / total);
                        progressCallback.callback(lastPercent);
                    }
                }
            }
            // This runs only after both streams have closed, so the file is fully written by then.
            callback.callback(file);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network is null when the device has none, so that case gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
