/*
 * Stand-in for the payment SDK, a billing service that can't be had here. It takes no money:
 * every payment answers unpaid. Only a test's own call to payNextOrder() lets the next payment
 * go through, and then it answers with a payment number as the real SDK would.
 */
package com.paysdk;

import android.app.Activity;

public class PaySdk {

    public interface PayListener {
        void onPaySuccess(String paynumber);

        void onPayFail(String msg);
    }

    private static boolean nextPaid = false;

    /** For tests only: the next payment is made. */
    public static void payNextOrder() {
        nextPaid = true;
    }

    public static void pay(Activity activity, String orderno, String money, PayListener listener) {
        if (nextPaid) {
            nextPaid = false;
            listener.onPaySuccess("PAY" + orderno + System.currentTimeMillis());
        } else {
            listener.onPayFail("未支付");
        }
    }
}
