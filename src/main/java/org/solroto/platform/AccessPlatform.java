/*
 * Bridges native game code and the Android platform layer. The static methods are entry points
 * that forward login, pay, exit and user-center requests to PlatFormOperation, and the native
 * methods carry results back. platformSetOpenId and platformSetData cache the player's session in
 * public static fields that any class can read. getUUID supplies order ids to the payment and
 * analytics paths.
 */
package org.solroto.platform;

import java.util.UUID;

public class AccessPlatform {

    /**
     * These natives are instance methods, so callers such as PlatFormOperation create a throwaway
     * AccessPlatform just to invoke them.
     */
    public native void nativeSetLoginType(String channelId);

    public native void nativeLoginCallBack(String userId, String userToken);

    public native void nativeLogoutCallBack();

    public native void nativePayCallBack(String orderNo, float payMount);

    public native void nativeVerifyPurchase(String orderId, String token, String productId);

    public native void nativeEndGame();

    public static void platformInit() {
        PlatFormOperation.platformInit();
    }

    public static void platformLogin() {
        PlatFormOperation.platformLogin();
    }

    public static void antiAddictionQuery() {
        PlatFormOperation.antiAddictionQuery();
    }

    public static void realNameRegister() {
        PlatFormOperation.realNameRegister();
    }

    public static void platformPay(int payMount, String serverId, String roleId, String payCallbackUrl) {
        PlatFormOperation.platformPay(payMount, serverId, roleId, payCallbackUrl);
    }

    public static void platformSubmitExtendData(String extraType, String dataType, String roleId, String serverId) {
    }

    public static void platformExit() {
        PlatFormOperation.platformExit();
    }

    public static void platformUserCenter() {
        PlatFormOperation.platformUserCenter();
    }

    public static void platformLogout() {
        PlatFormOperation.platformLogout();
    }

    public static void platformDestroy() {
        PlatFormOperation.platformDestroy();
    }

    public static void platformSetOpenId(String OpenId) {
        AccessPlatform.OpenId = OpenId;
    }

    /**
     * All five session fields are overwritten together, so callers must pass the current values
     * for any that haven't changed.
     */
    public static void platformSetData(int AccountId, String RoleId, String RoleName, String ServerId, String ServerName) {
        AccessPlatform.AccountId = AccountId;
        AccessPlatform.ServerId = ServerId;
        AccessPlatform.ServerName = ServerName;
        AccessPlatform.RoleId = RoleId;
        AccessPlatform.RoleName = RoleName;
    }

    public static void obtainOwnedPurchases() {
        PlatFormOperation.obtainOwnedPurchases();
    }

    /**
     * A random UUID has 36 characters; removing its four dashes leaves a 32-character hex string.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * These are static, so there is one session per process; they stay 0 or null until
     * platformSetData or platformSetOpenId runs.
     */
    public static int AccountId;
    public static String ServerId;
    public static String ServerName;
    public static String RoleId;
    public static String RoleName;
    public static String OpenId;

}
