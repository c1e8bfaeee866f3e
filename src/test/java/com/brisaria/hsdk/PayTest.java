/*
 * Robolectric tests of the pay flow, from the game's or Unity's call through the pay screen to
 * Alipay or WeChat and back. Each test gets an HSDKPayServer on a free port and points
 * HSDK.serverUrl at it. Some tests swap in a recording server or an unreachable URL to see the
 * posted trade or the error toasts. PayTask.answer drives Alipay's result, its log shows what
 * payV2 received, and NativeSide records what reaches the game's native side.
 */
package com.brisaria.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.bean.Order;
import com.brisaria.hsdk.bean.SDKTrade;
import com.brisaria.hsdk.listener.PayListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solroto.cardgame.longs.AppActivity;
import org.solroto.cardgame.longs.wxapi.WXPayEntryActivity;
import org.solroto.platform.AccessPlatform;
import org.solroto.platform.NativeSide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.share.SignUtil;
import payment.PayHelper;
import server.HSDKPayServer;

public class PayTest extends NativeSide {

    private HttpServer server;

    @Before
    public void startPayServer() throws IOException {
        // Port 0 lets the system choose a free port, and url(server) reads the real one back.
        server = HSDKPayServer.start(0, "YOUR_HSDK_APP_ID", "YOUR_WX_APP_ID");
        HSDK.serverUrl = url(server);
    }

    @After
    public void stopPayServer() {
        server.stop(0);
        // Puts the Alipay answer back to "6001", which PayHelper maps to cancel, so a later test
        // that sets no answer sees a cancel.
        PayTask.answer("6001");
    }

    private static PayActivity payScreen(Activity from) {
        // The pay screen is the activity the caller just started; setup takes it through create,
        // start and resume.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The game pays 6 yuan after platformInit: its pay screen, with the native calls so far cleared. */
    private static PayActivity gamePayScreen() {
        AppActivity game = startGame();
        AccessPlatform.platformInit();
        calls.clear();
        AccessPlatform.platformPay(6, "s1", "r1", "http://game");
        return payScreen(game);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // Runs the main looper while polling, since the toast is posted after a background thread
        // finishes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static HSDKPayInfo payInfo() {
        HSDKPayInfo info = new HSDKPayInfo();
        info.setOutTradeNo("o-1");
        info.setAmount("6");
        info.setSubject("gems");
        info.setBody("60 gems");
        info.setNotifyUrl("http://game/notify");
        info.setCallbackInfo("r1-s1");
        return info;
    }

    @Test
    public void gamePaysWithAlipayAndHearsBackOnItsGlThread() {
        // Alipay will report "9000", which PayHelper maps to success.
        PayTask.answer("9000");
        PayActivity pay = gamePayScreen();
        assertEquals("三国又如何道具", text(pay, R.id.product_name_text));
        assertEquals("¥6.00", text(pay, R.id.product_price_text));
        pay.findViewById(R.id.pay_btn).performClick();

        // The order number is generated during the payment, so it is read back from the native
        // call and then matched in the Alipay order string.
        waitFor(() -> !calls.isEmpty());
        String orderId = calls.get(0).split(" ")[1];
        // Exactly one callback reaches the game: the order number and the amount as a float, so 6
        // prints as 6.0.
        assertEquals(List.of("nativePayCallBack " + orderId + " 6.0"), calls);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order string passed to payV2 carries the HSDK app id, the same trade number and the
        // amount.
        assertTrue(logs("PayTask").get(0).startsWith("payV2 app_id=YOUR_HSDK_APP_ID&out_trade_no=" + orderId
                + "&total_amount=6&subject="));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidAndFailedAlipayAnswersToastAndTellTheGameNothing() {
        // No answer is set, so the first click gets the "6001" from the reset and must show the
        // cancel toast.
        PayActivity pay = gamePayScreen();

        pay.findViewById(R.id.pay_btn).performClick();
        waitForToast("取消支付");
        PayTask.answer("4000");
        pay.findViewById(R.id.pay_btn).performClick();
        waitForToast("支付失败");

        // Neither the cancel nor the failure reaches the native side, and the screen stays open
        // for another try.
        assertEquals(List.of(), calls);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payScreenPostsTheSignedTradeOnceWhileLoadingAndHandsTheInfoToAlipay() throws IOException {
        List<String> trades = new ArrayList<>();
        // Records each posted body and always answers success with info "order=1".
        HttpServer recorder = serve(200, "{\"code\":\"0\",\"msg\":\"\",\"info\":\"order=1\"}", trades);
        HSDK.serverUrl = url(recorder);
        // A fresh init with a known app id and key, so the sign can be recomputed below.
        HSDK.initHSDK("app-1", "key-1", false);
        AppActivity game = startGame();
        HSDK.pay(game, payInfo(), null);
        PayActivity pay = payScreen(game);
        long before = System.currentTimeMillis() / 1000;

        pay.findViewById(R.id.pay_btn).performClick();
        // A second click while the first request is still out. The single recorded trade below
        // shows it sends nothing more.
        pay.findViewById(R.id.pay_btn).performClick();
        // A loading dialog is shown while the request runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !logs("PayTask").isEmpty());
        recorder.stop(0);

        // The server's info goes to payV2 unchanged.
        assertEquals(List.of("payV2 order=1"), logs("PayTask"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, trades.size());
        JsonObject trade = JsonParser.parseString(trades.get(0)).getAsJsonObject();
        JsonObject data = trade.getAsJsonObject("data");
        // Field order and absent keys both matter here. returnUrl and ip have no setters, stay
        // null and are left out by Gson, and accountId defaults to 0.
        assertEquals("{\"appId\":\"app-1\",\"accountId\":0,\"outTradeNo\":\"o-1\",\"amount\":\"6\",\"body\":\"60 gems\","
                        + "\"subject\":\"gems\",\"notifyUrl\":\"http://game/notify\",\"callbackInfo\":\"r1-s1\","
                        + "\"timeStamp\":\"" + data.get("timeStamp").getAsString() + "\",\"thirdAccount\":true}",
                data.toString());
        long timeStamp = data.get("timeStamp").getAsLong();
        assertTrue(timeStamp >= before && timeStamp <= System.currentTimeMillis() / 1000);
        SDKTrade.DataBean bean = new Gson().fromJson(data, SDKTrade.DataBean.class);
        // The sign must be the MD5 sign of the data as posted, made with the key given to
        // initHSDK.
        assertEquals(SignUtil.md5Sign(SignUtil.buildSignString(bean), "key-1"), trade.get("sign").getAsString());
    }

    @Test
    public void payScreenToastsTheServersRefusalAndANetworkError() {
        // The pay server does not know this app id, and its refusal message, which names the id,
        // is expected as the toast.
        HSDK.initHSDK("app-unknown", "key", false);
        AppActivity game = startGame();
        HSDK.pay(game, payInfo(), null);
        PayActivity pay = payScreen(game);

        pay.findViewById(R.id.pay_btn).performClick();
        waitForToast("应用不存在: app-unknown");
        // Nothing listens on port 1 of the loopback here, so the request fails and the network
        // error toast is expected.
        HSDK.serverUrl = "http://127.0.0.1:1";
        pay.findViewById(R.id.pay_btn).performClick();
        waitForToast("网络错误，请稍后再试");

        // Neither error reaches Alipay, and the loading dialog is closed again afterwards.
        assertEquals(List.of(), logs("PayTask"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gamePaysWithWeChatAndWeChatsAnswerReachesIt() {
        // The WeChat SDK looks for the app in the package manager before it sends anything.
        installWeChat();
        PayActivity pay = gamePayScreen();

        pay.findViewById(R.id.wechat_btn).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The request leaves after the order round trip on a background thread, so the test waits
        // for the started activity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("YOUR_WX_APP_ID", req.appId);
        // The prepay id comes from the pay server, which startPayServer gave the WeChat app id.
        assertTrue(req.prepayId.startsWith("wx"));

        PayResp paid = new PayResp();
        paid.errCode = 0;
        // WeChat's success answer, sent through the pay entry activity, reaches the game before
        // setup returns.
        Robolectric.buildActivity(WXPayEntryActivity.class, answerFromWeChat("WXPayEntryActivity", paid)).setup();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).matches("nativePayCallBack [0-9a-f]{32} 6\\.0"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatCancelAndFailureReachTheListenerAndAnEmptyOrderIsRefused() throws IOException {
        installWeChat();
        AppActivity game = startGame();
        AccessPlatform.platformInit();
        final List<String> answers = new ArrayList<>();
        // Order has no setters, so the test builds one with Gson.
        Order order = new Gson().fromJson("{\"appId\":\"wx1\",\"partnerId\":\"p\",\"prepayId\":\"wx9\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}", Order.class);
        // A direct payByWeChat call saves this listener, and the answers below reach it through
        // PayHelper's static field.
        PayHelper.with(game).payByWeChat(order, new PayListener() {
            @Override
            public void onPaySuccess() {
                answers.add("success");
            }

            @Override
            public void onPayFailure(int statusCode, String msg) {
                answers.add(statusCode + " " + msg);
            }

            @Override
            public void onPayCancel() {
                answers.add("cancel");
            }
        });
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class, answerFromWeChat("WXPayEntryActivity", cancelled)).setup();
        PayResp failed = new PayResp();
        failed.errCode = -1;
        // -1 is neither OK nor cancel, so onPayFailure gets the code and errStr unchanged.
        failed.errStr = "签名错误";
        Robolectric.buildActivity(WXPayEntryActivity.class, answerFromWeChat("WXPayEntryActivity", failed)).setup();
        assertEquals(List.of("cancel", "-1 签名错误"), answers);

        // Answers success with empty info, which the pay screen must refuse on the WeChat path.
        HttpServer noOrder = serve(200, "{\"code\":\"0\",\"msg\":\"\",\"info\":\"\"}", new ArrayList<>());
        HSDK.serverUrl = url(noOrder);
        PayActivity pay = gamePayScreen();
        pay.findViewById(R.id.wechat_btn).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // With empty info, the WeChat path shows this toast instead of sending a request.
        waitForToast("支付参数错误");
        noOrder.stop(0);
    }

    @Test
    public void unityPaysAndUnityHearsBack() {
        AppActivity unity = startGame();
        // Unity init takes the activity directly, together with the app id and key.
        HSDK.initUnityHSDK(unity, "YOUR_HSDK_APP_ID", "key", false);
        PayTask.answer("9000");

        // Unity passes the trade number, the amount as a string, the subject, the notify URL and
        // the callback info.
        HSDK.unityPay("u-1", "12", "礼包", "http://unity/notify", "cb");
        PayActivity pay = payScreen(unity);
        assertEquals("礼包", text(pay, R.id.product_name_text));
        assertEquals("¥12.00", text(pay, R.id.product_price_text));
        pay.findViewById(R.id.pay_btn).performClick();

        waitFor(() -> !logs("UnityPlayer").isEmpty());
        // Unity hears back through UnityPlayer as object HPSdkCallbacks, method PCallback, with an
        // empty message.
        assertEquals(List.of("HPSdkCallbacks PCallback "), logs("UnityPlayer"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("PayTask").get(0).contains("out_trade_no=u-1&total_amount=12"));
    }
}
