/*
 * JVM tests for the platform's helpers: HTTP calls against local servers, the trade sign string,
 * byte, hash and system-property utilities, and the Samsung device-id binder client. The servers
 * from serve answer every request with a fixed status and body and append each request body they
 * receive to sent.
 */
package org.solroto.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import com.brisaria.hsdk.bean.SDKTrade;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import app.crypto.IntByteUtil;
import app.crypto.StringUtil;
import app.crypto.SystemPropertiesUtil;
import app.deviceid.IDeviceIdService;
import app.share.SignUtil;

public class UtilTest extends NativeSide {

    @Test
    public void httpHelpersGiveTheBodyOrEmptyOnAnotherStatusOrNoServer() throws Exception {
        List<String> sent = new ArrayList<>();
        HttpServer ok = serve(200, "pong", sent);
        HttpServer failing = serve(500, "oops", sent);
        try {
            assertEquals("pong", HTTPUtil.get(url(ok) + "/ping"));
            assertEquals("pong", HTTPUtil.post(url(ok), "a=1&b=2"));
            assertEquals("pong", HTTPUtil.postJson(url(ok), "{\"a\":1}"));
            // GET sends no body, so its entry is empty.
            assertEquals(List.of("", "a=1&b=2", "{\"a\":1}"), sent);

            // Any non-200 status yields an empty string rather than an exception.
            assertEquals("", HTTPUtil.get(url(failing)));
            assertEquals("", HTTPUtil.post(url(failing), "a=1"));
            assertEquals("", HTTPUtil.postJson(url(failing), "{}"));
        } finally {
            ok.stop(0);
            failing.stop(0);
        }
        // Once the server has stopped the connection fails, and get still returns empty.
        assertEquals("", HTTPUtil.get(url(ok)));
    }

    @Test
    public void signStringSortsTheTradeFieldsAndKeepsEmptyValues() {
        SDKTrade.DataBean bean = new SDKTrade.DataBean();
        bean.setAppId("app");
        bean.setOutTradeNo("o1");
        bean.setAmount("6");
        bean.setBody("b");
        bean.setSubject("s");
        bean.setNotifyUrl("");
        bean.setTimeStamp("100");
        bean.setThirdAccount(true);

        // Fields are sorted by name and joined with &; unset ones stay as empty values and
        // accountId defaults to 0.
        assertEquals("=&accountId=0&amount=6&appId=app&body=b&callbackInfo=&notifyUrl=&outTradeNo=o1"
                + "&returnUrl=&subject=s&thirdAccount=true&timeStamp=100", SignUtil.buildSignString(bean));
        assertNull(SignUtil.md5Sign(null, "key"));
        assertNull(SignUtil.md5Sign("data", null));
    }

    @Test
    public void smallUtilities() {
        // Bytes come out high first: 0x12345678 gives 12 34 56 78, and -512, which is 0xFFFFFE00,
        // gives -1 -1 -2 0.
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, IntByteUtil.intToBytes(0x12345678));
        assertArrayEquals(new byte[]{-1, -1, -2, 0}, IntByteUtil.intToBytes(-512));

        assertEquals("三国又如何".hashCode(), StringUtil.javaHash("三国又如何"));
        assertEquals(0, StringUtil.javaHash(""));
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // isEmpty does not trim, so a single space counts as text.
        assertFalse(StringUtil.isEmpty(" "));

        ShadowSystemProperties.override("ro.solroto.test", "yes");
        assertEquals("yes", SystemPropertiesUtil.getSystemProperty("ro.solroto.test", "no"));
        // An unset property yields the given default.
        assertEquals("no", SystemPropertiesUtil.getSystemProperty("ro.solroto.absent", "no"));
    }

    @Test
    public void samsungDeviceIdClientReturnsWhatTheServiceAnswers() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                if (code != 1) {
                    return false;
                }
                reply.writeNoException();
                reply.writeString("SM-ID-42");
                return true;
            }
        };
        assertEquals("SM-ID-42", IDeviceIdService.Stub.asInterface(service).getDeviceId());
    }
}
