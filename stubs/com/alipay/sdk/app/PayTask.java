/* Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). No Alipay exists here, so a payment is never made:
 * pay() answers what Alipay answers when the user cancels (resultStatus 6001). Only test code may set
 * paidForTests, to follow the app's path of a paid order (resultStatus 9000); app code must never set it. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test code only: pay() then reports the order as paid. */
    public static volatile boolean paidForTests;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks until the payment ends and returns its result: resultStatus={..};memo={..};result={..}. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
