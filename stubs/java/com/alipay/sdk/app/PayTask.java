// Stand-in for the Alipay SDK's PayTask. Nothing can be paid here: pay() answers what Alipay answers when
// the user cancels, unless a test set another answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next pay() call, from any PayTask, answers result instead of a cancelled
     * payment; later calls answer cancelled again.
     */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * Answers the result string, e.g. resultStatus={6001};memo={用户中途取消};result={}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored, and the call returns at once instead of
        // waiting on a payment as Alipay's pay() does.
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : CANCELLED;
            nextResult = null;
            return result;
        }
    }
}
