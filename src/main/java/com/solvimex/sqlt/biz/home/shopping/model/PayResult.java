/*
 * Copies the three entries of the pay result map into fields once, at construction. Later changes
 * to the map do not reach this object.
 */
package com.solvimex.sqlt.biz.home.shopping.model;

import java.util.Map;

/**
 * Reads the map that Alipay's PayTask.payV2 returns: resultStatus ("9000" is paid), result and
 * memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * rawResult must not be null; any missing key leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // A null value prints as {null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
