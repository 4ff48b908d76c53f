/*
 * Sends WeChat login and share requests through one shared IWXAPI created on first use. Every
 * public method first calls judgeCanGo, which creates and registers that instance and stops with a
 * toast if WeChat is not installed. The methods then use the static iwxapi directly, so that check
 * has to run first. Share methods wrap a media object in a WXMediaMessage, may attach a compressed
 * JPEG thumbnail from bmpToByteArray, and send a SendMessageToWX.Req whose scene is the caller's
 * type. Login stores its callback in WXEntryActivity before sending the auth request.
 */
package com.solvimex.sqlt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;

/**
 * Describe：微信相关操作
 */

public class WxShareAndLoginUtils {

    /**
     * Values for the type argument, used as the request scene: 0 sends to a friend, 1 to Moments.
     */
    public static int WECHAT_FRIEND = 0;
    public static int WECHAT_MOMENT = 1;

    /**
     * Shared by all methods. It is set only by getWXAPI and keeps the Context from the first call.
     */
    private static IWXAPI iwxapi;

    public static IWXAPI getWXAPI(Context context) {
        // Only the first call creates and registers the instance; later calls return it and ignore
        // their context.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            iwxapi.registerApp("YOUR_WX_APP_ID");
        }
        return iwxapi;
    }

    /**
     * 登陆
     */
    public static void WxLogin(Context context, SimpleCallback<String> callback) {
        if (!judgeCanGo(context)) {
            return;
        }
        // The callback is stored before the request is sent.
        WXEntryActivity.setLoginResultCallback(callback);
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "test_login";
        //向微信发送请求
        WxShareAndLoginUtils.iwxapi.sendReq(req);
    }

    /**
     * 微信文字分享
     * @param type 0好友，1，朋友圈
     */
    public static void WxTextShare(Context context,String url,int type) {
        if (!judgeCanGo(context)) {
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = url;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        //向微信发送请求
        iwxapi.sendReq(req);
    }

    /**
     * 微信图片分享
     * @param type 0好友，1，朋友圈
     */
    public static void WxBitmapShare(Context context,Bitmap bitmap,int type) {
        if (!judgeCanGo(context)) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //压缩图片添加缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        //向微信发送请求
        iwxapi.sendReq(req);
    }

    /**
     * 微信网页分享
     * @param type 0好友，1，朋友圈
     */
    public static void WxUrlShare(Context context,String url,String title,String desc,
        Bitmap bitmap,int type) {
        if (!judgeCanGo(context)) {
            return;
        }
        // Falls back to a bundled drawable; the decode can still give null, which is why the check
        // below remains.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.drawable_shopping_cart_empty);
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        if (bitmap != null) {
            // The thumbnail is scaled to 192x192 (64 * 3) before compression.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 64 * 3, 64 * 3, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        //向微信发送请求
        iwxapi.sendReq(req);
    }

    /**
     * 微信音乐分享
     * @param type 0好友，1，朋友圈
     */
    public static void WxUrlMusic(Context context,String title,String desc,String url,
        Bitmap bitmap,int type) {
        if (!judgeCanGo(context)) {
            return;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;

        //压缩图片添加缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "music" followed by the current millisecond count.
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = type;
        iwxapi.sendReq(req);
    }

    // 构造一个唯一的标识给微信
    private static String buildTransaction(final String type) {
        // A null type gives just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                                  : type + System.currentTimeMillis();
    }

    //判断微信应用是否安装
    private static boolean judgeCanGo(Context context) {
        // Creates the API if needed, since isWXAppInstalled below reads the static field.
        getWXAPI(context);
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //bitmap转byte[]
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int width;
        int height;
        // Crops to a square with the shorter side, taken from the top-left corner. For example,
        // 50x80 becomes 50x50, and 192x120 becomes 120x120.
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        // RGB_565 has no alpha channel, so transparent areas do not survive.
        Bitmap squareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(squareBitmap);

        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height),
                null);
            // With needRecycle the input (the scaled thumbnail) is released once drawn; every
            // caller here passes true.
            if (needRecycle) {
                bmp.recycle();
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // JPEG quality 10 keeps the thumbnail bytes small.
            squareBitmap.compress(Bitmap.CompressFormat.JPEG, 10,
                outputStream);
            squareBitmap.recycle();
            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();
                return bytes;
            } catch (Exception e) {
                width = bmp.getHeight();
                height = bmp.getHeight();
            }
        }
    }
}
