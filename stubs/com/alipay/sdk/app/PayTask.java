package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK, in an own small form. There is no payment service: every
 * order answers resultStatus "4000" (not paid). Only a test's own call to setPaidForTest may make
 * it answer "9000" (paid).
 */
public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test-only: true makes every later payment answer "9000" (paid); false restores unpaid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Pays the order described by orderInfo. Answers "resultStatus", "memo" and "result"; the real
     * service takes a while, so callers run it off the main thread.
     */
    public Map<String, String> pay(String orderInfo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paidForTest ? "9000" : "4000");
        result.put("memo", paidForTest ? "支付成功" : "支付未完成");
        result.put("result", paidForTest ? orderInfo : "");
        return result;
    }
}
