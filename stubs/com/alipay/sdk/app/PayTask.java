// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service that no build can reach).
// It never pays: pay() answers "user cancelled" (resultStatus 6001). Only a test's own call to
// answerPaidForTest(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean sAnswerPaid = false;

    /**
     * The activity is ignored here, while the SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes every later pay() answer paid (true) or unpaid (false).
     */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    public String pay(String orderInfo) {
        if (sAnswerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
