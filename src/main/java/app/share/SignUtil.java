/*
 * Builds a signing string from trade fields and digests it. buildSignString puts the fields in a
 * map, and joinParams sorts the keys and joins them as key=value pairs with '&'. md5Sign appends a
 * secret key to that text and md5 digests the result with MessageDigest into lowercase hex.
 */
package app.share;

import android.text.TextUtils;
import android.util.Log;

import com.brisaria.hsdk.bean.SDKTrade;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类
 */
public abstract class SignUtil {
    /**
     * 生成签名数据
     */
    public static String buildSignString(SDKTrade.DataBean bean) {
        // Insertion order does not matter here because joinParams sorts the keys.
        Map<String, Object> map = new HashMap<>();
        map.put("outTradeNo", bean.getOutTradeNo());
        map.put("accountId", bean.getAccountId());
        map.put("amount", bean.getAmount());
        map.put("appId", bean.getAppId());
        map.put("body", bean.getBody());
        map.put("subject", bean.getSubject());
        map.put("notifyUrl", bean.getNotifyUrl());
        map.put("returnUrl", bean.getReturnUrl());
        map.put("callbackInfo", bean.getCallbackInfo());
        map.put("timeStamp", bean.getTimeStamp());
        map.put("", bean.getIp());
        map.put("thirdAccount", bean.getThirdAccount());
        // With encode true, fields with null or empty values still appear as "key=" with nothing
        // after the equals sign.
        return joinParams(map, true);
    }

    /**
     * 计算摘要并转为十六进制字符串
     */
    public static String md5(String text) {
        // Null or empty input returns an empty string without computing a digest.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            byte[] bytes = md5.digest(text.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // The 0xff mask stops sign extension, and single digits get a leading zero, so
                // each byte becomes exactly two lowercase hex characters, e.g. byte 10 yields
                // "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the error is printed and an empty string is
            // returned.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5 签名
     */
    public static String md5Sign(String data, String key) {
        // Null data or key returns null rather than concatenating the text "null".
        if (data == null || key == null) {
            return null;
        }
        try {
            return md5(data + key);
        } catch (Exception e) {
            Log.e("SignUtil", "md5Sign error");
            return null;
        }
    }

    /**
     * 拼接签名
     */
    private static String joinParams(Map<String, Object> params, boolean encode) {
        // Keys are sorted in natural String order, so the same fields always give the same string,
        // e.g. {b=2, a=1} becomes a=1&b=2. Non-string values go through String.valueOf. When
        // encode is false, entries with empty values are dropped.
        StringBuilder content = new StringBuilder();
        boolean first = true;
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object val = params.get(key);
            String value = null;
            if (val == null) {
                value = "";
            } else if (val instanceof String) {
                value = (String) val;
            } else {
                value = String.valueOf(val);
            }
            if (!encode && TextUtils.isEmpty(value)) {
                continue;
            }
            content.append((first ? "" : "&") + key + "=" + value);
            // first is cleared only after an entry is written, so skipped entries never add a
            // leading '&'.
            first = false;
        }
        return content.toString();
    }
}
