// Stand-in for the Alipay SDK's payment call, a billing service that can't be had here. It never
// charges: every payment answers "user cancelled" (6001) unless a test's own call to
// setNextResultStatus chooses the status of the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResultStatus = null;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "cancelled" : "") + "};result={" + result + "}";
    }
}
