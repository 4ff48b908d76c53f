// A stand-in for OkGo, which no registry serves: only the members this project calls, handing the work to OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One GET or POST call. A POST sends its params as a form, or as multipart when files are added;
 * the tag lets the client cancel the call later.
 */
public class Request<T, R extends Request> {
    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        this.files.put(key, files);
        return (R) this;
    }

    /**
     * Runs onStart here, sends the call on the client, and hands the outcome to the main thread:
     * onSuccess or onError, then onFinish. A cancelled call delivers nothing.
     */
    public void execute(OkHttpClient client, AbsCallback<T> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        client.newCall(build(callback, mainHandler)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, mainHandler, callback, Response.error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new HttpException(response);
                    }
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(t);
                }
                deliver(call, mainHandler, callback, result);
            }
        });
    }

    private void deliver(Call call, Handler mainHandler, AbsCallback<T> callback, Response<T> result) {
        mainHandler.post(() -> {
            if (call.isCanceled()) {
                return;
            }
            if (result.getException() == null) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }

    private okhttp3.Request build(AbsCallback<T> callback, Handler mainHandler) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build()).tag(tag);
        if (!post) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody takes no null value, so such a param is left out.
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                for (File file : entry.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            body = multipart.build();
        }
        return builder.url(url).post(new ProgressBody(body, callback, mainHandler)).build();
    }

    /**
     * Counts the bytes written and reports each whole percent through uploadProgress.
     */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback<T> callback;
        private final Handler mainHandler;

        ProgressBody(RequestBody body, AbsCallback<T> callback, Handler mainHandler) {
            this.body = body;
            this.callback = callback;
            this.mainHandler = mainHandler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // This stub posts uploadProgress once for each new whole percent of the known
                    // length, and posts nothing when the length is unknown (-1) or 0. OkGo's own
                    // progress body instead throttles its progress callbacks by elapsed time
                    // between refreshes and fills in more fields than the fraction.
                    if (total <= 0) {
                        return;
                    }
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Progress progress = new Progress((float) written / total);
                        mainHandler.post(() -> callback.uploadProgress(progress));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
