package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (a billing service, not served by any registry).
 * It takes no payment: it logs the order under "PayTask" and answers 6001, the user left without paying,
 * unless a test's own call to {@link #answer} has set another result status.
 */
public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status that the next payments answer. */
    public static void answer(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        // Only resultStatus is set; Alipay's real payV2 also returns result and memo.
        result.put("resultStatus", resultStatus);
        return result;
    }
}
