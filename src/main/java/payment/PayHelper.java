/*
 * Starts Alipay or WeChat payments for an activity and maps each SDK's result onto a PayListener.
 * Alipay runs blocking on a worker thread and reports back on the UI thread. WeChat only sends a
 * request; its answer arrives later through WXPayEntryActivity into onWeChatPayResp. That method
 * finds the listener that payByWeChat saved in a static field.
 */
package payment;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.bean.Order;
import com.brisaria.hsdk.listener.PayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * 支付宝、微信支付
 */
public class PayHelper {

    /**
     * Static because the answer comes back in a different activity. A later payByWeChat replaces
     * it, so only the latest payment's listener hears an answer.
     */
    private static PayListener weChatPayListener;

    private final Activity activity;

    private PayHelper(Activity activity) {
        this.activity = activity;
    }

    public static PayHelper with(Activity activity) {
        return new PayHelper(activity);
    }

    public void payByAlipay(final String orderInfo, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 is a blocking call, hence the worker thread; its result map is then read
                // on the UI thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if (TextUtils.equals(status, "9000")) {
                            listener.onPaySuccess();
                        } else if (TextUtils.equals(status, "6001")) {
                            listener.onPayCancel();
                        } else {
                            // Any other status becomes a failure with its number: "4000" gives
                            // onPayFailure(4000, memo).
                            listener.onPayFailure(Integer.parseInt(status), result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    public void payByWeChat(Order order, PayListener listener) {
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        weChatPayListener = listener;
        HSDK.getWXApi().sendReq(req);
    }

    /**
     * 微信支付结果：0 成功，-2 取消，其他失败
     */
    public static void onWeChatPayResp(BaseResp resp) {
        // An answer that arrives while no WeChat listener has been saved is dropped.
        if (weChatPayListener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            weChatPayListener.onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            weChatPayListener.onPayCancel();
        } else {
            weChatPayListener.onPayFailure(resp.errCode, resp.errStr);
        }
    }
}
