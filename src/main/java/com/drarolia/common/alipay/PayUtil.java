/*
 * Quotes the order fields into one order string and runs the Alipay PayTask on a new background
 * thread, because that call blocks until the user finishes. The result status is then posted back
 * to the activity's UI thread, where it picks exactly one listener callback. Every pay call starts
 * its own thread. The activity and listener are held for the object's whole life.
 */
package com.drarolia.common.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 * <p>
 * Pays one order through Alipay and tells the listener how it ended, on the main thread.
 */
public class PayUtil {

    /**
     * 支付结果: paid, waiting for the payment to be confirmed, or not paid.
     */
    public interface OnAlipayListener {
        void onSuccess();

        void onWait();

        void onCancel();
    }

    private final Activity activity;
    private final OnAlipayListener listener;

    public PayUtil(Activity activity, OnAlipayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 支付. price is in yuan; notifyUrl is where Alipay tells the server. Result status "9000"
     * calls onSuccess, "8000" (being confirmed) onWait, any other onCancel.
     */
    public void pay(String subject, String body, String price, String orderNo, String notifyUrl) {
        // Each value is wrapped in double quotes and the pairs are joined with &. Example: orderNo
        // A1 and price 0.01 give out_trade_no="A1"&subject="…"&…&total_fee="0.01"&notify_url="…".
        final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
                + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).pay(orderInfo);
                // A reply without a resultStatus key gives null here, which matches neither code
                // and so ends in onCancel.
                final String status = result.get("resultStatus");
                // The outcome is posted to the main thread so listeners may update views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            listener.onSuccess();
                        } else if ("8000".equals(status)) {
                            listener.onWait();
                        } else {
                            listener.onCancel();
                        }
                    }
                });
            }
        }).start();
    }
}
