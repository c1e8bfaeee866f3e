package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for the HSDK payment server (a billing server, not rebuilt), on 127.0.0.1.
 * It serves one HSDK app id and answers the posted trade with {code, msg, info}: code "0" and, for
 * /api/AliPay/AliAppPay, an Alipay order string, for /api/WeChatPay/WeChatAppPay, an Order JSON for WeChat's PayReq.
 * A trade for another app id gets code "1" and a message. The trade's sign is not checked.
 * Run: HSDKPayServer [port] [HSDK app id] [WeChat app id]
 */
public class HSDKPayServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4006;
        HttpServer server = start(port, args.length > 1 ? args[1] : "YOUR_HSDK_APP_ID",
                args.length > 2 ? args[2] : "YOUR_WX_APP_ID");
        System.out.println("HSDK pay server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, final String appId, final String wxAppId) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/AliPay/AliAppPay", new TradeHandler(appId) {
            @Override
            String info(JsonObject data) {
                // This Alipay order string has no sign or sign_type, which Alipay's SDK needs in a
                // real order, so it cannot start a real payment.
                return "app_id=" + encode(data.get("appId")) + "&out_trade_no=" + encode(data.get("outTradeNo"))
                        + "&total_amount=" + encode(data.get("amount")) + "&subject=" + encode(data.get("subject"))
                        + "&notify_url=" + encode(data.get("notifyUrl")) + "&timestamp=" + encode(data.get("timeStamp"));
            }
        });
        server.createContext("/api/WeChatPay/WeChatAppPay", new TradeHandler(appId) {
            @Override
            String info(JsonObject data) {
                JsonObject order = new JsonObject();
                order.addProperty("appId", wxAppId);
                order.addProperty("partnerId", appId);
                // The prepayId is random rather than one issued by WeChat Pay's unified order, so
                // WeChat would not accept it.
                order.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("packageValue", "Sign=WXPay");
                order.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                // This sign is the SHA-256 hex of the order JSON plus outTradeNo, not WeChat's
                // signature over sorted key=value pairs with the merchant key.
                order.addProperty("sign", digest(order.toString() + data.get("outTradeNo")));
                return order.toString();
            }
        });
        server.start();
        return server;
    }

    abstract static class TradeHandler implements HttpHandler {
        private final String appId;

        TradeHandler(String appId) {
            this.appId = appId;
        }

        abstract String info(JsonObject data);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JsonObject answer = new JsonObject();
            int status = 200;
            try {
                JsonObject trade = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8), JsonObject.class);
                JsonObject data = trade.getAsJsonObject("data");
                if (!appId.equals(data.get("appId").getAsString())) {
                    answer.addProperty("code", "1");
                    answer.addProperty("msg", "应用不存在: " + data.get("appId").getAsString());
                } else {
                    answer.addProperty("code", "0");
                    answer.addProperty("msg", "");
                    answer.addProperty("info", info(data));
                }
            } catch (RuntimeException e) {
                status = 400;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String encode(JsonElement value) {
        return URLEncoder.encode(value == null ? "" : value.getAsString(), StandardCharsets.UTF_8);
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
