package com.solvimex.sqlt.biz.home.shopping.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.Serializable;

/**
 * WeChat pay order data signed by the server, with the keys of the WeChat pay API.
 */
public class WxPayInfoModel implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Text, because PayReq.timeStamp takes a String.
     */
    private String timestamp;
    /**
     * The key is "package", a Java keyword, hence the other field name.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    /**
     * Builds the request that IWXAPI.sendReq takes.
     */
    public PayReq getWxRequestParams() {
        // Every value is copied unchanged, because the server's sign covers them all; editing one
        // breaks the signature.
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return req;
    }
}
