/*
 * Adapts OkGo's callback lifecycle to the app's RequestCallback. onStart logs the URL and
 * parameters and attaches the saved user token as a header. convertResponse turns the raw HTTP
 * response into T, choosing String, Void or a Gson-parsed BaseModel from the wrapped callback's
 * generic type argument. It throws with the server's status and message when the body is not a
 * usable success. onSuccess, uploadProgress, onError and onFinish only forward to the wrapped
 * callback, translating known network and parse exceptions into toasts first.
 */
package com.solvimex.sqlt.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.socks.library.KLog;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.biz.login.LoginActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.ResponseBody;

public class BaseModelCallBack<T> extends AbsCallback<T> {
    /**
     * Wrapped callback, possibly null; when null every forward is skipped and convertResponse
     * closes the response and returns null.
     */
    private RequestCallback<T> mRequestCallback;

    public BaseModelCallBack(RequestCallback<T> rc) {
        this.mRequestCallback = rc;
    }

    @Override
    public void onSuccess(Response<T> response) {
        if (mRequestCallback != null) {
            mRequestCallback.onSuccess(response.body());
        }
    }

    @Override
    public void uploadProgress(Progress progress) {
        if (mRequestCallback != null) {
            // The fraction runs from 0 to 1 and the int cast truncates, so a fraction of 0.456
            // reports 45.
            mRequestCallback.uploadProgress((int) (progress.fraction * 100));
        }
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        response.body();
        if (exception != null) {
            exception.printStackTrace();
        }
        //对网络、数据解析等异常进行统一分析处理
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            // Host-lookup and connect failures share one toast. An IllegalStateException thrown by
            // convertResponse, or a null exception, matches none of these branches, so no toast is
            // shown here.
            AppUtils.showToastSafe("网络连接失败,请检查网络!");
        } else if (exception instanceof SocketTimeoutException) {
            AppUtils.showToastSafe("请求超时");
        } else if (exception instanceof HttpException) {
            AppUtils.showToastSafe("请求失败!");
        } else if (exception instanceof NumberFormatException
                || exception instanceof ClassCastException
                || exception instanceof NullPointerException) {
            AppUtils.showToastSafe("解析异常");
        }

        if (mRequestCallback != null) {
            // Forwards the exception as is, which may be null.
            mRequestCallback.onError(response.getException());
        }
    }

    @Override
    public void onFinish() {
        if (mRequestCallback != null) {
            mRequestCallback.onFinish();
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        KLog.d("http-log", "Request url -->  " + request.getUrl());
        KLog.d("http-log", "Request params -->  " + request.getParams().toString());
        // The token is read from the "user" preferences and defaults to an empty string, so the
        // User-Token header is set on every request.
        SharedPreferences pre = AppUtils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        request.headers("User-Token", pre.getString("token", ""));
    }


    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        //1.得到ResponseBody对象
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        if (mRequestCallback == null) {
            response.close();
            return null;
        }
        //2.解析泛型
        Type genType = mRequestCallback.getClass().getGenericSuperclass();
        // The type comes from the callback's class, so the callback must directly extend
        // RequestCallback with a concrete argument. For example, new
        // RequestCallback<BaseModel<List<Foo>>>(){} yields BaseModel<List<Foo>>.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (type == String.class) {
            String stringResponse = body.string();
            response.close();
            return (T) stringResponse;
        } else if (type == Void.class) {
            response.close();
            return null;
        } else {
            //重点是用下面的解析方式
            JsonReader jsonReader = new JsonReader(body.charStream());
            // Parses straight from the character stream with the shared Gson, and the response is
            // closed only after parsing.
            T data = Convert.fromJson(jsonReader, type);
            response.close();
            // Anything that is not a BaseModel, including null from an empty body, ends in the
            // "解析错误" exception.
            if (data instanceof BaseModel) {
                BaseModel baseModel = (BaseModel) data;
                ///基础层处理错误Code
                int errCode = baseModel.getStatus();
                //解析最终生成的Class
                Type finalNeedType;
                // Reads the BaseModel's own type argument; a raw BaseModel is treated as Void.
                if (type instanceof ParameterizedType) {
                    finalNeedType = ((ParameterizedType) type).getActualTypeArguments()[0];
                } else {
                    finalNeedType = Void.class;
                }
                // Success cases: status 200 with a non-null result, or 200 when the inner type is
                // Void, or 200 when it is a List even if the result is null.
                if (finalNeedType != Void.class
                        && baseModel.getResult() != null
                        && 200 == errCode) {
                    return (T) baseModel;//返回最终的对象
                }
                if (finalNeedType == Void.class && 200 == errCode) {
                    return (T) baseModel;
                }
                if (finalNeedType instanceof ParameterizedType
                        && ((ParameterizedType) finalNeedType).getRawType() == List.class
                        && 200 == errCode) {
                    return (T) baseModel;//返回最终的集合对象
                }
            } else {
                throw new IllegalStateException("解析错误");
            }
            // Reaching this point means none of the success cases above matched.
            BaseModel baseModel = (BaseModel) data;
            // Status 200 with a null result for a non-Void, non-List inner type counts as empty
            // data.
            if (baseModel.getResult() == null
                    && 200 == baseModel.getStatus()) {
                throw new IllegalStateException("数据为空");
            }
            int code = baseModel.getStatus();
            // A 401 shows a toast and opens the login screen on the currently shown activity
            // before throwing.
            if (code == 401) {
                AppUtils.showToastSafe("请先登录");
                LoginActivity.start(AppUtils.getCurrentShowActivity());
                throw new IllegalStateException("未登录");
            }
            if (
                    code == 1000024 ||
                            code == 1000041
                    ) {
                // For these two codes the server message becomes both the toast and the exception
                // text.
                String msg = baseModel.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.showToastSafe(msg);
                    throw new IllegalStateException(msg);
                } else {
                    throw new IllegalStateException("code -> 1201");
                }
            }
            // Any other code shows the server message if present; the exception text combines the
            // code with that message, or with a placeholder when there is none.
            if (!StringUtils.isEmpty(baseModel.getMessage())) {
                AppUtils.showToastSafe(baseModel.getMessage());
                throw new IllegalStateException("异常代码：" + code + "，异常信息：" + baseModel.getMessage());
            }
            throw new IllegalStateException("异常代码：" + code + "，异常信息：" + "未知");
        }
    }
}
