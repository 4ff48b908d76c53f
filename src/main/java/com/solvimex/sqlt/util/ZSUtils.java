/*
 * Shared app helpers: money formatters and spans that size currency text, a SharedPreferences
 * wrapper for user strings and flags, asset text reading, and launchers for Alipay and WeChat
 * payments. Preferences go through one cached instance, so the first name given to
 * getSharedPreferences decides the file for every later call; every helper here passes "user".
 * Alipay payment runs on a new thread after a permission request and reports 0 for success or 1
 * otherwise through AppUtils.post. WeChat payment registers its callback with WXPayEntryActivity
 * before sending.
 */
package com.solvimex.sqlt.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.shopping.model.PayResult;
import com.solvimex.sqlt.wxapi.WXPayEntryActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Map;

public class ZSUtils {

  /**
   * Pixel sizes are resolved once, when the class is initialized.
   */
  private static final int dp11 = AppUtils.getDimens(R.dimen.dp_11);
  private static final int dp14 = AppUtils.getDimens(R.dimen.dp_14);
  private static final int dp10 = AppUtils.getDimens(R.dimen.dp_10);
  private static final int dp30 = AppUtils.getDimens(R.dimen.dp_30);
  /**
   * 格式化器
   */
  public static DecimalFormat decimalFormat = new DecimalFormat("'¥'0.00");
  /**
   * All formats give two decimals, e.g. 12.5 becomes "12.50" here and "¥12.50" above. The signs in
   * formats 3, 4 and 5 are quoted literals and do not follow the value's sign.
   */
  public static DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
  public static DecimalFormat decimalFormat2 = new DecimalFormat("0.00'元'");
  public static DecimalFormat decimalFormat3 = new DecimalFormat("'-'0.00'元'");
  public static DecimalFormat decimalFormat4 = new DecimalFormat("'+'0.00'元'");
  public static DecimalFormat decimalFormat5 = new DecimalFormat("'-¥'0.00");

  /**
   * Cached on first use; see getSharedPreferences for how the name is fixed.
   */
  private static SharedPreferences sp;

  /**
   * 获取系统sp
   */
  public static SharedPreferences getSharedPreferences(String name) {
    // A null or empty name falls back to "zsss".
    if (TextUtils.isEmpty(name)) {
      name = "zsss";
    }
    // Once cached, the name argument has no effect, even if it differs from the first one.
    if (sp == null) {
      sp = AppUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    return sp;
  }

  /**
   * 使用sp存string
   */
  public static void putStrBySP(String key, String value) {
    getSharedPreferences("user").edit().putString(key, value).apply();
  }

  /**
   * 使用sp取string
   */
  public static String getStrBySP(String key) {
    // A missing key returns an empty string, never null.
    return getSharedPreferences("user").getString(key, "");
  }

  /**
   * 使用sp刪除key
   */
  public static void removeStrBySP(String key) {
    getSharedPreferences("user").edit().remove(key).apply();
  }

  /**
   * 获取json
   */
  public static String getJson(Context context,String fileName) {
    // Lines are joined with no separator. On an IOException the text read so far is returned,
    // possibly empty.
    StringBuilder stringBuilder = new StringBuilder();
    AssetManager assetManager = context.getAssets();
    try (BufferedReader bf = new BufferedReader(new InputStreamReader(
        assetManager.open(fileName)))) {
      String line;
      while ((line = bf.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return stringBuilder.toString();
  }

  /** 阿里支付请求 */
  public static void aliPay(Context context, String payInfo, SimpleCallback<Integer> callback) {
    Activity activity = AppUtils.contextToActivity(context);
    // Only a result of 0 continues. Any other value returns without calling the callback.
    AppUtils.requestPermission(activity, integer -> {
      if (integer != 0) {
        return;
      }
      // payV2 is run off the calling thread on a new Thread.
      new Thread(() -> {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(payInfo, true);
        KLog.d("result", result.toString());
        // Result handling is passed to AppUtils.post rather than run on the worker thread.
        AppUtils.post(() -> {
          PayResult payResult = new PayResult(result);
          /**
           * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
           */
          payResult.getResult();
          String resultStatus = payResult.getResultStatus();

          payResult.getMemo();

          // Only "9000" counts as success. Every other status, including the pending "8000",
          // reports 1.
          if (TextUtils.equals(resultStatus, "9000")) {
            KLog.d("支付成功: " + payResult);
            if (callback != null) {
              callback.callback(0);
            }
          } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (callback != null) {
              callback.callback(1);
            }
            KLog.d("支付失败: " + payResult);
          }
        });
      }).start();
    }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** 微信支付请求 */
  public static void wxPay(Context context, PayReq req, SimpleCallback<Integer> callback) {
    // The callback is stored before the request is sent.
    WXPayEntryActivity.setResultCallback(callback);
    // Creates a separate IWXAPI on each call with signature checking on, independent of the cached
    // one in WxShareAndLoginUtils.
    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
    api.registerApp("YOUR_WX_APP_ID");
    api.sendReq(req);
  }

  public static void setText(TextView tvHomeMgAccountNewCurrent, double currentMoney) {
    // For 1234.5 the text is "¥1234.50" and indexOf(".") + 1 is 6. So "¥" gets dp11, "1234."
    // (indexes 1 to 6) gets dp14, and "50" gets dp11.
    String str = ZSUtils.decimalFormat.format(currentMoney);
    Spannable fontSize = new SpannableStringBuilder(str);
    fontSize.setSpan(new AbsoluteSizeSpan(dp11), 0, 1,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    // 设置字体大小
    fontSize.setSpan(new AbsoluteSizeSpan(dp14), 1, str.indexOf(".") + 1,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    fontSize.setSpan(new AbsoluteSizeSpan(dp11), str.indexOf(".") + 1,
        str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    tvHomeMgAccountNewCurrent.setText(fontSize);
  }

  /** 设置收入文本 */
  public static void setIncomeText(TextView textView, double monthIncome) {
    // For 88 the text is "88.00元". Everything but the last character gets dp30, and the trailing
    // unit gets dp10.
    String str = ZSUtils.decimalFormat2.format(monthIncome);
    Spannable fontSize = new SpannableStringBuilder(str);
    fontSize.setSpan(new AbsoluteSizeSpan(dp30), 0, str.length() - 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    // 设置字体大小
    fontSize.setSpan(new AbsoluteSizeSpan(dp10), str.length() - 1, str.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    textView.setText(fontSize);
  }

  /** 设置SharedPreference是否是第一次进入*/
  public static void setSPIsFirstIn(boolean is_first_in){
    getSharedPreferences("user").edit().putBoolean("is_first_in", is_first_in).apply();
  }

  /** 获取SharedPreference是否是第一次进入true 第一次进，false 已经进入过*/
  public static boolean getSPIsFirstIn(){
    // Returns true until a value has been stored.
    return getSharedPreferences("user").getBoolean("is_first_in", true);
  }

  /** 设置SharedPreference身份选择*/
  public static void setSpIdentityStatus(int isSelectIdentityStatus){
    getSharedPreferences("user").edit().putInt("MINE_SELECT_IDENTITY_STATUS", isSelectIdentityStatus).apply();
  }

  /** 获取SharedPreference身份选择*/
  public static int getSpIdentityStatus(){
    // Defaults to 1 when no identity has been stored.
    return getSharedPreferences("user").getInt("MINE_SELECT_IDENTITY_STATUS", 1);
  }
}
