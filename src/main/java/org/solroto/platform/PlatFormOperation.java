/*
 * Carries out the platform requests forwarded from AccessPlatform, using the HSDK payment SDK and
 * TapDB. platformInit sets up HSDK, WeChat and TapDB with the AppActivity instance, so that
 * instance must exist when it runs. platformPay builds an order with a fresh id. On success it
 * hands the id and amount back to native code on the GL thread; cancel and failure only show a
 * toast.
 */
package org.solroto.platform;

import android.widget.Toast;

import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.listener.PayListener;
import com.tds.tapdb.sdk.TapDB;

import org.solroto.cardgame.longs.AppActivity;

public class PlatFormOperation {

    public static void platformInit() {
        new AccessPlatform().nativeSetLoginType(MyApplication.getChannelId());

        TapDB.init(AppActivity.getInstance(), "YOUR_TAPDB_APP_ID", MyApplication.getChannelId(), null);


        HSDK.initHSDK("YOUR_HSDK_APP_ID", "YOUR_HSDK_APP_KEY", false);
        HSDK.initWXApi(AppActivity.getInstance(), "YOUR_WX_APP_ID");
    }

    public static void platformLogin() {
    }

    public static void platformLogout() {
    }

    public static void platformUserCenter() {
    }

    public static void antiAddictionQuery() {
    }

    private static String productName = "三国又如何道具";
    /**
     * Holds the amount of the latest platformPay call. The success callback reads it when the
     * callback fires, not when the order was made, so the value reflects the most recent call.
     */
    private static int orderAmount = 0;

    public static void platformPay(int amount, String serverId, String role, String payCallbackUrl) {
        orderAmount = amount;
        final String orderId = AccessPlatform.getUUID();
        // Returned through the payment notification as "role-server"; role "r7" on server "s2"
        // gives "r7-s2".
        String extraInfo = role + "-" + serverId;

        HSDKPayInfo payInfo = new HSDKPayInfo();
        payInfo.setOutTradeNo(orderId);
        payInfo.setAmount(String.valueOf(amount));
        payInfo.setSubject(productName);
        payInfo.setBody(productName);
        payInfo.setCallbackInfo(extraInfo);
        // The path is appended directly, so a callback base ending in "/" produces a double slash.
        payInfo.setNotifyUrl(payCallbackUrl + "/api/HSDK/Notify");
        HSDK.pay(AppActivity.getInstance(), payInfo, new PayListener() {

            @Override
            public void onPayCancel() {
                Toast.makeText(AppActivity.getInstance(), "取消支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(int errorCode, String errorMsg) {
                Toast.makeText(AppActivity.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPaySuccess() {
                Toast.makeText(AppActivity.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
                // The native result is posted with runOnGLThread, so it runs on the game's render
                // thread rather than on whichever thread delivered the callback.
                AppActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The int amount is widened to the native method's float parameter.
                        new AccessPlatform().nativePayCallBack(orderId, orderAmount);
                    }
                });
            }
        });
    }

    public static void platformExit() {
    }

    public static void platformDestroy() {
    }

    public static void realNameRegister() {
    }

    public static void obtainOwnedPurchases() {
    }
}
