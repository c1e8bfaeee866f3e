package com.tds.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TapDB analytics SDK (not served by any registry):
 * each call is only written to the log under the tag "TapDB".
 */
public class TapDB {

    public static void init(Activity activity, String appId, String channel, String version) {
        Log.i("TapDB", "init " + activity + " " + appId + " " + channel + " " + version);
    }

    public static void setUser(String userId) {
        Log.i("TapDB", "setUser " + userId);
    }

    public static void setLevel(int level) {
        Log.i("TapDB", "setLevel " + level);
    }

    public static void setServer(String server) {
        Log.i("TapDB", "setServer " + server);
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        Log.i("TapDB", "onCharge " + orderId + " " + product + " " + amount + " " + currencyType + " " + payment);
    }
}
