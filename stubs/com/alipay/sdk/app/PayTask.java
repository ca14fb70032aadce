/*
 * Plain stand-in for Alipay's PayTask (com.alipay.sdk.app); the real one is a billing service.
 * payV2 always answers unpaid: resultStatus "6001" (the user cancelled), memo "用户中途取消",
 * result "". Only a test's own call of setResultForTest may set another answer; it is off by
 * default, and null turns it off again.
 * Left out: the pay page, pay(), auth and version calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> resultForTest;

    public PayTask(Activity activity) {
    }

    public static void setResultForTest(Map<String, String> result) {
        resultForTest = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (resultForTest != null) {
            result.putAll(resultForTest);
            return result;
        }
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
