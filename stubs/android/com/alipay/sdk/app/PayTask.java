// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served). There is no
// Alipay here, so a payment never completes: payV2 answers resultStatus "6001", the SDK's
// "cancelled by the user". Only a test's own call to setTestResultStatus changes that.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus = null;

    /**
     * The activity is ignored here; the real PayTask uses it to open Alipay's pay screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Answers at once with the keys the SDK uses: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus != null ? testResultStatus : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }

    /**
     * For tests only: the resultStatus that later payV2 calls answer ("9000" is paid); null goes back
     * to "6001".
     */
    public static void setTestResultStatus(String status) {
        testResultStatus = status;
    }
}
