/*
 * Answers every payment locally and shows no payment screen.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay payment SDK, in an own small form. There is no payment service: every
 * order answers resultStatus "4000" (not paid). Only a test's own call to setPaidForTest may make
 * it answer "9000" (paid); then, as the payment service does, it first tells the order's
 * notify_url that the order (out_trade_no, total_fee) was paid.
 */
public class PayTask {

    private static volatile boolean paidForTest;

    /**
     * The activity is ignored; Alipay's SDK uses it to show its payment screen.
     */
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
        boolean paid = paidForTest;
        if (paid) {
            // The stub sends this notice from the app itself, while with Alipay the notify_url
            // call comes from Alipay's servers.
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "支付成功" : "支付未完成");
        result.put("result", paid ? orderInfo : "");
        return result;
    }

    /** POSTs out_trade_no, total_fee and trade_status to the order's notify_url. */
    private static void notifyPaid(String orderInfo) {
        try {
            String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            // the merchant's server did not answer; the payment itself stands
        }
    }

    /** The value of key="value" in the order text. */
    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
