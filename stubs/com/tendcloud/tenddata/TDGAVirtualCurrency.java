package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's charge tracking: each call is only logged under "TalkingData".
 */
public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
                                       double virtualCurrency, String paymentType) {
        Log.i("TalkingData", "onChargeRequest " + orderId + " " + iapId + " " + amount + " " + currency
                + " " + virtualCurrency + " " + paymentType);
    }

    /**
     * Nothing here matches it to the earlier onChargeRequest's orderId.
     */
    public static void onChargeSuccess(String orderId) {
        Log.i("TalkingData", "onChargeSuccess " + orderId);
    }
}
