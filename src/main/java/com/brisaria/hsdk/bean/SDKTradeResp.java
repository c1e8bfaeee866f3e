/*
 * Pay server's answer to an order request. The tests' servers send code "0" with info holding the
 * order string.
 */
package com.brisaria.hsdk.bean;

/**
 * 下单应答：code 为 "0" 时 info 为支付参数
 */
public class SDKTradeResp {

    private String code;
    private String msg;
    private String info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }
}
