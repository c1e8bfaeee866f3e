/*
 * Sends the player profile and charge and item events straight to TalkingData, and the account and
 * charge data to TapDB as well; no state is kept here.
 */
package org.solroto.platform;

import com.tds.tapdb.sdk.TapDB;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAProfile;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

public class Analytics {

    public static void initAnalytics() {

    }

    public static void setAccount(String userId, int level, String serverId) {
        TDGAProfile td_profile = TDGAProfile.setProfile(userId);
        td_profile.setLevel(level);
        td_profile.setGameServer(serverId);

        TapDB.setUser(userId);
        TapDB.setLevel(level);
        TapDB.setServer(serverId);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onKillProcess() {
    }

    /**
     * Each call makes a fresh order id and records the request and its success back to back, so
     * one call counts as a completed charge in CNY. TapDB takes the amount as whole hundredths:
     * 6.0 becomes 600, and 0.999 truncates to 99.
     */
    public static void pay(String type, double amount, double count) {
        String orderId = AccessPlatform.getUUID();

        TDGAVirtualCurrency.onChargeRequest(orderId, type, amount, "CNY", count, "Pay");
        TDGAVirtualCurrency.onChargeSuccess(orderId);
        TapDB.onCharge(orderId, type, (long)(100 * amount), "CNY", "Pay");
    }

    public static void buy(String type, int count, double pathId) {
        TDGAItem.onPurchase(type, count, pathId);
    }

    public static void use(String type, int count, double pathId) {
        TDGAItem.onUse(type, count);
    }

    public static void bonus(String type, int count, double pathId, int reason) {
    }

    public static void bonus(double count, int reason) {
    }

}
