/*
 * Payment screen that shows the product from the HSDKPayInfo passed by HSDK, lets the user pick
 * Alipay or WeChat Pay, and runs the purchase. The pay button posts a signed trade JSON built from
 * payInfo and HSDK's app id and key to the matching server endpoint. A successful reply whose code
 * is "0" carries order info that is handed to PayHelper. PayHelper's result is forwarded to the
 * listener HSDK held when the payment started, and the screen closes only on success. The paying
 * flag, set on tap and cleared in every HTTP callback, stops a second request while one is in
 * flight.
 */
package com.brisaria.hsdk;

import http.HttpCallback;
import http.HttpClient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.bean.Order;
import com.brisaria.hsdk.bean.SDKTrade;
import com.brisaria.hsdk.bean.SDKTradeResp;
import com.brisaria.hsdk.listener.PayListener;

import payment.PayHelper;
import app.share.AppUtil;
import app.share.SignUtil;

public class PayActivity extends AppCompatActivity {

    /**
     * Read in onCreate and reused for every trade request from this screen.
     */
    private HSDKPayInfo payInfo;

    /**
     * 0 selects Alipay and 1 WeChat Pay; it stays 0 until the radio group changes, so Alipay is
     * the default.
     */
    private int payChannel;

    /**
     * True from a pay tap until its HTTP request answers; later taps are ignored meanwhile.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        AppUtil.resetActivity(this, 0xffffff);

        // Uses the same extra key as HSDK.showPayActivity.
        payInfo = (HSDKPayInfo) getIntent().getSerializableExtra("HSDKPayInfo");

        //title bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_pay);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.product_name_text)).setText(payInfo.getBody());
        ((TextView) findViewById(R.id.product_price_text)).setText(AppUtil.formatCurrency(payInfo.getAmount()));

        final RadioButton alipayButton = findViewById(R.id.alipay_btn);
        RadioGroup rg = findViewById(R.id.radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Alipay button maps to 1, so a new payment option
                // would be treated as WeChat Pay.
                payChannel = checkedId == alipayButton.getId() ? 0 : 1;
            }
        });

        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap while a request is pending would otherwise send a second trade for
                // the same order number.
                if (paying) {
                    return;
                }
                paying = true;
                AppUtil.showLoading(PayActivity.this);
                if (payChannel == 0) {
                    requestAlipay();
                } else {
                    requestWeChatPay();
                }
            }
        });
    }

    private void showNetworkError() {
        AppUtil.showToast(this, "网络错误，请稍后再试");
    }

    private void requestAlipay() {
        String url = HSDK.serverUrl + "/api/AliPay/AliAppPay";
        String json = buildTradeJson();

        HttpClient.post(url, json, new HttpCallback() {

            @Override
            public void onFailure(String data) {
                super.onFailure(data);
                showNetworkError();
                paying = false;
                AppUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The flag clears before parsing, so an error reply still lets the user tap again.
                paying = false;
                AppUtil.dismissLoading();
                SDKTradeResp resp = new Gson().fromJson(data, SDKTradeResp.class);
                // A code other than "0" is a server-side rejection, and its message is shown as
                // given.
                if (!TextUtils.equals(resp.getCode(), "0")) {
                    AppUtil.showToast(PayActivity.this, resp.getMsg());
                } else {
                    // For Alipay the info string goes to PayHelper unparsed.
                    startAliPay(resp.getInfo());
                }
            }
        });
    }

    private void requestWeChatPay() {
        String url = HSDK.serverUrl + "/api/WeChatPay/WeChatAppPay";
        String json = buildTradeJson();

        HttpClient.post(url, json, new HttpCallback() {

            @Override
            public void onFailure(String data) {
                super.onFailure(data);
                showNetworkError();
                paying = false;
                AppUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                paying = false;
                AppUtil.dismissLoading();
                SDKTradeResp resp = new Gson().fromJson(data, SDKTradeResp.class);
                if (!TextUtils.equals(resp.getCode(), "0")) {
                    AppUtil.showToast(PayActivity.this, resp.getMsg());
                } else {
                    // For WeChat Pay the info field is itself JSON holding the order parameters,
                    // so it is parsed a second time into Order.
                    Order order = new Gson().fromJson(resp.getInfo(), Order.class);
                    if (order == null) {
                        AppUtil.showToast(PayActivity.this, "支付参数错误");
                        return;
                    }
                    startWeChatPay(order);
                }
            }
        });
    }

    /**
     * Fills every data field first and only then signs, so a field set after buildSignString would
     * not be covered by the sign sent to the server.
     */
    private String buildTradeJson() {
        SDKTrade sdkTrade = new SDKTrade();
        SDKTrade.DataBean dataBean = new SDKTrade.DataBean();

        dataBean.setAppId(HSDK.getAppId());
        // The account id is always 0 and thirdAccount always true for trades from this screen.
        dataBean.setAccountId(0);
        dataBean.setOutTradeNo(payInfo.getOutTradeNo());
        dataBean.setAmount(payInfo.getAmount());
        dataBean.setBody(payInfo.getBody());
        dataBean.setSubject(payInfo.getSubject());
        dataBean.setNotifyUrl(payInfo.getNotifyUrl());
        dataBean.setCallbackInfo(payInfo.getCallbackInfo());
        // The timestamp is in seconds and is part of the signed data.
        dataBean.setTimeStamp(AppUtil.currentTimeSeconds().toString());
        dataBean.setThirdAccount(true);

        sdkTrade.setData(dataBean);
        // The sign is an MD5 over the sign string with the app key from HSDK, and only the sign is
        // sent, never the key.
        String signString = SignUtil.buildSignString(dataBean);
        String sign = SignUtil.md5Sign(signString, HSDK.getAppKey());
        sdkTrade.setSign(sign);
        return new Gson().toJson(sdkTrade);
    }

    private void startWeChatPay(Order order) {
        // The listener is captured when the payment starts, so a later destroy or new pay call
        // does not change where this result goes.
        final PayListener hsdkListener = HSDK.getPayListener();
        PayHelper.with(this).payByWeChat(order, new PayListener() {
            @Override
            public void onPaySuccess() {
                if (hsdkListener != null) {
                    hsdkListener.onPaySuccess();
                }
                // Only success closes the screen; after failure or cancel it stays open and, with
                // paying already false, the user can retry.
                finish();
            }

            @Override
            public void onPayFailure(int statusCode, String msg) {
                if (hsdkListener != null) {
                    hsdkListener.onPayFailure(statusCode, msg);
                }
            }

            @Override
            public void onPayCancel() {
                if (hsdkListener != null) {
                    hsdkListener.onPayCancel();
                }
            }
        });
    }

    private void startAliPay(String orderInfo) {
        // Same capture-and-forward pattern as startWeChatPay, with the raw order string from the
        // Alipay reply.
        final PayListener hsdkListener = HSDK.getPayListener();
        PayHelper.with(this).payByAlipay(orderInfo, new PayListener() {

            @Override
            public void onPaySuccess() {
                if (hsdkListener != null) {
                    hsdkListener.onPaySuccess();
                }
                finish();
            }

            @Override
            public void onPayFailure(int statusCode, String msg) {
                if (hsdkListener != null) {
                    hsdkListener.onPayFailure(statusCode, msg);
                }
            }

            @Override
            public void onPayCancel() {
                if (hsdkListener != null) {
                    hsdkListener.onPayCancel();
                }
            }
        });
    }

}
