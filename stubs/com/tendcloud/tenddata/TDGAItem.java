package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's item tracking: each call is only logged under "TalkingData".
 */
public class TDGAItem {

    public static void onPurchase(String item, int number, double price) {
        Log.i("TalkingData", "onPurchase " + item + " " + number + " " + price);
    }

    public static void onUse(String item, int number) {
        Log.i("TalkingData", "onUse " + item + " " + number);
    }
}
