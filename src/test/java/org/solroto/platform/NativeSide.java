/*
 * Base class for the Robolectric tests. Shadows replace the native methods of AccessPlatform and
 * Share so that each call is recorded as a line in calls. Helpers start the game, pump the main
 * looper, read logs, fake an installed WeChat, deliver WeChat answers and run a local HTTP server.
 * calls is static and shared by every test, which is why clearCalls empties it before each one.
 */
package org.solroto.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.solroto.cardgame.longs.AppActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: plays the game's native side (records the native calls it receives) and the WeChat app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.ShadowAccessPlatform.class, NativeSide.ShadowShare.class})
public abstract class NativeSide {

    // Each line reads "method arg arg", for example nativePayCallBack abc 6.0. Tests compare these
    // as strings, so the formatting here is part of what they assert.
    public static final List<String> calls = new ArrayList<>();

    // Records the native calls AccessPlatform makes instead of running them.
    @Implements(AccessPlatform.class)
    public static class ShadowAccessPlatform {
        @Implementation
        protected void nativeSetLoginType(String channelId) {
            calls.add("nativeSetLoginType " + channelId);
        }

        @Implementation
        protected void nativePayCallBack(String orderNo, float payMount) {
            // A float is printed with a decimal, so 6 appears as 6.0.
            calls.add("nativePayCallBack " + orderNo + " " + payMount);
        }
    }

    @Implements(Share.class)
    public static class ShadowShare {
        @Implementation
        protected static void nativeShareResult(String platformName, int code) {
            // The shadowed method is static in Share, so this one is static too.
            calls.add("nativeShareResult " + platformName + " " + code);
        }
    }

    @Before
    public void clearCalls() {
        calls.clear();
    }

    /** The game starts: its launcher activity, found from the manifest. */
    public static AppActivity startGame() {
        // Uses the package manager's launch intent, so the activity starts the way the launcher
        // would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /** Runs the main looper until done, or fails after about five seconds. */
    public static void waitFor(BooleanSupplier done) {
        // Each try idles the main looper so callbacks posted from worker threads run, then sleeps
        // 10 ms to let those threads progress.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(done.getAsBoolean());
    }

    // Message texts logged under the tag, in the order ShadowLog returns them; the list is empty
    // when nothing was logged.
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The WeChat app, as far as the WeChat SDK looks for it in the package manager. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Metadata the app declares for the WeChat SDK to read: the open SDK version, set to the
        // running SDK level, and the pay entry class.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.VERSION.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers into the app's wxapi activity, through the SDK's own channel; returns the intent it sends. */
    public static Intent answerFromWeChat(String activity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Clears earlier started intents, so the one returned below belongs to this answer.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Targets package.wxapi.activity, the class name the receiving entry activity must have.
        args.targetClassName = args.targetPkgName + ".wxapi." + activity;
        args.content = "weixin://answer";
        args.bundle = bundle;
        // send starts that activity; Robolectric only records the intent, so the caller builds the
        // activity from it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A local HTTP server that gives every request the same answer and keeps the bodies it was sent. */
    public static HttpServer serve(final int status, final String answer, final List<String> bodies) throws IOException {
        // Loopback with port 0, so the system picks a free port; url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are added on the server's thread; tests read them after waiting or after
            // stopping the server.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The fixed length lets the client read exactly the answer's bytes.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        // Base URL without a path; the single context at / answers every path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
