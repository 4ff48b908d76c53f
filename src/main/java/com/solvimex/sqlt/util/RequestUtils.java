/*
 * Wraps each backend request: it starts from RequestParams.baseParams(), adds the call's own
 * fields and posts through NetUtils under the caller's tag. A RequestCallback then turns the
 * response into one value for the caller's SimpleCallback. On failure the caller gets false, null
 * or an empty list, depending on the method. Registration also hands the result to
 * SqltApplication.login before reporting it. The first three methods skip the callback when it is
 * null; the payment and upload methods call it unchecked, so they need a non-null callback.
 */
package com.solvimex.sqlt.util;

import android.text.TextUtils;

import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.SqltApplication;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.biz.home.shopping.model.AliPayInfoModel;
import com.solvimex.sqlt.biz.home.shopping.model.WxPayInfoModel;
import com.solvimex.sqlt.biz.login.model.LoginResultModel;
import com.solvimex.sqlt.biz.mine.model.UploadImageResultModel;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {

  /**
   * 发送验证码
   */
  public static void sendPhoneCode(Object tag, String phone,
      SimpleCallback<Boolean> isSuccessCallback) {
    Map<String, String> map = RequestParams.baseParams();
    map.put("phone", phone);
    NetUtils.post(BaseConstant.getCheckCode(), tag, map, new RequestCallback<BaseModel>() {
      @Override
      public void onSuccess(BaseModel model) {
        if (isSuccessCallback != null) {
          // Success is judged by the exact message text, not by a status code. Any other message,
          // including null, reports false.
          if (TextUtils.equals(model.getMessage(), "发送成功")) {
            isSuccessCallback.callback(true);
          } else {
            isSuccessCallback.callback(false);
          }
        }
      }

      @Override public void onError(Throwable e) {
        // Keeps RequestCallback's own error handling before reporting false.
        super.onError(e);
        if (isSuccessCallback != null) {
          isSuccessCallback.callback(false);
        }
      }
    });
  }

  /**
   * 验证码注册
   */
  public static void sendCodeRegister(Object tag, String phone, String code, String inviteCode,
      SimpleCallback<LoginResultModel> isSuccessCallback) {
    Map<String, String> map = RequestParams.baseParams();
    map.put("phone", phone);
    map.put("code", code);
    map.put("invite_code", inviteCode);
    NetUtils.post(BaseConstant.getLoginRegister(), tag, map,
        new RequestCallback<BaseModel<LoginResultModel>>() {
          @Override public void onSuccess(BaseModel<LoginResultModel> model) {

            if (isSuccessCallback != null) {
              // Status 200 is the success marker. The result is then dereferenced without a check,
              // so a 200 response must carry a result.
              if (model.getStatus() == 200) {
                LoginResultModel loginResultModel = model.getResult();
                // The phone number is copied from the request into the result before login is
                // called with it.
                loginResultModel.setPhoneNum(phone);
                // Login is stored before the callback runs, so the callback already sees the
                // logged-in state.
                SqltApplication.login(loginResultModel);
                isSuccessCallback.callback(loginResultModel);
              } else {
                AppUtils.showToastSafe(model.getMessage());
                // A null result is the failure signal to callers, both after the server's message
                // is toasted and on network errors.
                isSuccessCallback.callback(null);
              }
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            if (isSuccessCallback != null) {
              // The retry toast is shown only when a callback was given.
              AppUtils.showToastSafe("验证失败,请重试!");
              isSuccessCallback.callback(null);
            }
          }
        });
  }

  /**
   * 获取住址信息
   */
  public static void getAddressList(Object tag,
      SimpleCallback<List<AddressItemInfo>> isSuccessCallback) {

    // This request sends no fields beyond the base parameters.
    Map<String, String> params = RequestParams.baseParams();
    NetUtils.post(BaseConstant.getAddressList(), tag, params,
        new RequestCallback<BaseModel<List<AddressItemInfo>>>() {
          @Override public void onSuccess(
              BaseModel<List<AddressItemInfo>> listBaseModel) {
            if (isSuccessCallback != null) {
              if (listBaseModel.getStatus() == 200) {
                isSuccessCallback.callback(listBaseModel.getResult());
              } else {
                AppUtils.showToastSafe(listBaseModel.getMessage());
                // Failures yield an empty list rather than null, so callers can iterate without a
                // null check. On success the result is passed as it came from the server.
                isSuccessCallback.callback(new ArrayList<>());
              }
            }
          }

          @Override public void onError(Throwable e) {
            // Unlike the other handlers, this one does not call super.onError; it only prints the
            // stack trace.
            e.printStackTrace();
            if (isSuccessCallback != null) {
              isSuccessCallback.callback(new ArrayList<>());
            }
          }
        });
  }

  /** 支付宝支付接口 */
  public static void getAliPayInfo(Object tag, String orderNum, String payType,
      SimpleCallback<AliPayInfoModel> callback) {
    Map<String, String> params = RequestParams.baseParams();
    params.put("order_number", orderNum);
    params.put("pay_type", payType);
    // The Alipay and WeChat pay requests post the same fields to the same endpoint and differ only
    // in the response model. The result is forwarded without checking the status.
    NetUtils.post(BaseConstant.server("https://pay.shop.example/pay"), tag, params, new RequestCallback<BaseModel<AliPayInfoModel>>() {
      @Override
      public void onSuccess(BaseModel<AliPayInfoModel> model) {
        callback.callback(model.getResult());
      }
      @Override
      public void onError(Throwable e) {
        super.onError(e);
        callback.callback(null);
      }
    });
  }

  /** 微信支付接口 */
  public static void getWxPayInfo(Object tag, String orderNum, String payType,
      SimpleCallback<WxPayInfoModel> callback) {
    Map<String, String> params = RequestParams.baseParams();
    params.put("order_number", orderNum);
    params.put("pay_type", payType);
    // Same endpoint and fields as getAliPayInfo; here the result is parsed as WxPayInfoModel.
    NetUtils.post(BaseConstant.server("https://pay.shop.example/pay"), tag, params, new RequestCallback<BaseModel<WxPayInfoModel>>() {
      @Override public void onSuccess(BaseModel<WxPayInfoModel> model) {
        callback.callback(model.getResult());
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        callback.callback(null);
      }
    });
  }

  /** 上传图片 */
  public static void uploadAvatar(Object tag, File file,
      SimpleCallback<List<UploadImageResultModel>> callback) {
    Map<String, String> params = RequestParams.baseParams();
    // The "path" field is "topic" here and "goods" in uploadImages; both use the same upload URL.
    params.put("path", "topic");
    Map<String, File> files = new HashMap<>();
    // The single file goes under the "images" key, as does the list in uploadImages.
    files.put("images", file);
    NetUtils.post(BaseConstant.uploadImages(), tag, params, files,
        new RequestCallback<BaseModel<List<UploadImageResultModel>>>() {
          @Override
          public void onSuccess(BaseModel<List<UploadImageResultModel>> model) {
            callback.callback(model.getResult());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.callback(null);
          }
        });
  }
  
  /** 上传图片 */
  public static void uploadImages(Object tag, List<File> file,
      SimpleCallback<List<UploadImageResultModel>> callback) {
    Map<String, String> params = RequestParams.baseParams();
    params.put("path", "goods");
    Map<String, List<File>> files = new HashMap<>();
    files.put("images", file);
    // Null fills the argument where uploadAvatar passes its single-file map, and the list map
    // follows it.
    NetUtils.post(BaseConstant.uploadImages(), tag, params, null, files,
        new RequestCallback<BaseModel<List<UploadImageResultModel>>>() {
          @Override
          public void onSuccess(BaseModel<List<UploadImageResultModel>> model) {
            callback.callback(model.getResult());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.callback(null);
          }
        });
  }
}
