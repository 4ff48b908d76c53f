package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;

/**
 * Alipay order string signed by the server, handed as is to PayTask.payV2.
 */
public class AliPayInfoModel implements Serializable {

    /**
     * Pass it on unchanged; any edit breaks the server's signature.
     */
    private String params_str;

    public String getParams_str() {
        return params_str;
    }
}
