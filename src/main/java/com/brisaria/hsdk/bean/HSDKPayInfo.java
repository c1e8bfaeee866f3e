/*
 * Serializable holder for one payment's order fields, all kept as strings. The tests fill one
 * through the setters and pass it to the pay call. The posted trade then carries the same trade
 * number, amount, subject, body, notify URL and callback info.
 */
package com.brisaria.hsdk.bean;

import java.io.Serializable;

/**
 * 支付信息
 */
public class HSDKPayInfo implements Serializable {

    private String outTradeNo;
    /**
     * Kept as a string, so it is posted exactly as set: "6" stays "6" and does not become 6.0.
     */
    private String amount;
    private String subject;
    private String body;
    private String notifyUrl;
    private String callbackInfo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
