/*
 * Wraps the map an Alipay payment returns and keeps two of its string entries. A null map leaves
 * both fields null.
 */
package com.dorrira.app.module_pay.utils.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: the "resultStatus" and "result" entries of the map PayTask.payV2 returns.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key that is absent from the map also leaves its field null, because Map.get returns
        // null for it.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * "9000" is success; any other status, "6001" (cancelled by the user) among them, is not.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
