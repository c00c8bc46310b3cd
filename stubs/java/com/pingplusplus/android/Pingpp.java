/*
 * Stand-in for the Ping++ SDK's Pingpp (com.pingplusplus.android), which no registry serves. No payment is
 * made: createPayment opens PaymentActivity for REQUEST_CODE_PAYMENT, which answers "pay_result" = "fail"
 * (unpaid) unless a test has called setTestPayResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;
    static final String EXTRA_CHARGE = "charge";
    private static String payResult = "fail";

    public static void createPayment(Activity activity, String chargeJson) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_CHARGE, chargeJson);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the pay_result PaymentActivity answers from now on ("success", "fail", "cancel", ...). */
    public static void setTestPayResult(String result) {
        payResult = result;
    }

    static String getPayResult() {
        return payResult;
    }
}
