/*
 * Mutable static payment settings: gateway URL, partner id and debug flag.
 */
package app.config;

public abstract class AlipayConfig {

    // 支付宝网关
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static String partnerId = "";
    public static boolean debug = false;

}
