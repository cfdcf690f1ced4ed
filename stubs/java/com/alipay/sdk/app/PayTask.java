// Stand-in for Alipay's PayTask: the payment service is a billing service that can't be had here,
// so every payment answers unpaid. Only a test's own call (setPaidForTest) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={4000};memo={支付服务不可用};result={}";
    private static final String PAID = "resultStatus={9000};memo={};result={}";
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * The order is ignored; Alipay's real pay shows its own checkout first.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paidForTest ? PAID : UNPAID;
    }
}
