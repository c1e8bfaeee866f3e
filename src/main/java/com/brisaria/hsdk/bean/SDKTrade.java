/*
 * Order request sent to the pay server: a DataBean with the trade fields, plus a sign over those
 * fields. The test reads the posted JSON back and rebuilds a DataBean from its data part with
 * Gson. It then checks that sign equals the MD5 sign of that bean with the app key, so the data
 * and the sign must come from the same values.
 */
package com.brisaria.hsdk.bean;

/**
 * 下单请求：交易数据与签名
 */
public class SDKTrade {

    private DataBean data;
    private String sign;

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static class DataBean {

        private String appId;
        /**
         * A primitive, so an account that was never set is posted as 0, as the test's expected
         * data shows.
         */
        private int accountId;
        private String outTradeNo;
        private String amount;
        private String body;
        private String subject;
        private String notifyUrl;
        /**
         * This field has no setter, so it stays null. Gson leaves null fields out, which is why
         * the posted data has no returnUrl key.
         */
        private String returnUrl;
        private String callbackInfo;
        /**
         * Seconds since the epoch, as a string. The test checks that it lies between the click
         * time and the check time.
         */
        private String timeStamp;
        /**
         * Getter only, like returnUrl: while null it adds no ip key to the posted JSON.
         */
        private String ip;
        /**
         * Defaults to false, but the test expects true in the posted trade, so the code that
         * builds the trade must set it.
         */
        private boolean thirdAccount;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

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

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public String getReturnUrl() {
            return returnUrl;
        }

        public String getCallbackInfo() {
            return callbackInfo;
        }

        public void setCallbackInfo(String callbackInfo) {
            this.callbackInfo = callbackInfo;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getIp() {
            return ip;
        }

        public boolean getThirdAccount() {
            return thirdAccount;
        }

        public void setThirdAccount(boolean thirdAccount) {
            this.thirdAccount = thirdAccount;
        }
    }
}
