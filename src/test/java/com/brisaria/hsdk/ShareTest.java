/*
 * Robolectric tests of WeChat sharing from the game and from Unity, plus HSDK's locale, manifest
 * and Unity-call helpers. Each share is checked on the intent the WeChat SDK starts. Answers are
 * fed back through WXEntryActivity, and only ERR_OK is expected to reach the game or Unity.
 */
package com.brisaria.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.solroto.cardgame.longs.AppActivity;
import org.solroto.cardgame.longs.wxapi.WXEntryActivity;
import org.solroto.platform.AccessPlatform;
import org.solroto.platform.NativeSide;
import org.solroto.platform.Share;

import java.util.List;
import java.util.Locale;

public class ShareTest extends NativeSide {

    /** What the WeChat SDK sent to WeChat: an image for the timeline with a thumb of at most 32 KB. */
    private static void assertImageSentToTimeline() {
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the extras the SDK wrote into the intent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
    }

    private static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Delivers the answer through the SDK channel to WXEntryActivity, which handles it during
        // setup.
        Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat("WXEntryActivity", resp)).setup();
    }

    @Test
    public void gameSharesSendImgAndHearsOnlyWeChatsOk() {
        installWeChat();
        startGame();
        AccessPlatform.platformInit();
        calls.clear();

        Share.openShare("t", "x", "u", "i");
        assertImageSentToTimeline();
        // A cancel (-2) tells the game nothing; only 0 reaches nativeShareResult, with platform
        // name longs and code 100.
        weChatAnswers(-2);
        assertEquals(List.of(), calls);
        weChatAnswers(0);
        assertEquals(List.of("nativeShareResult longs 100"), calls);
    }

    @Test
    public void unitySharesAnAssetImageAndNothingWithoutOne() {
        installWeChat();
        AppActivity unity = startGame();
        HSDK.initUnityHSDK(unity, "YOUR_HSDK_APP_ID", "key", false);
        // Registers the WeChat API with its app id before sharing.
        HSDK.initWXApi(unity, "YOUR_WX_APP_ID");

        // An empty name and an asset that does not exist both start nothing.
        HSDK.unityShare("");
        HSDK.unityShare("missing.png");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        HSDK.unityShare("share.png");
        assertImageSentToTimeline();
        weChatAnswers(0);
        // Unity hears the share result as HPSdkCallbacks ShareCallback with an empty message.
        assertEquals(List.of("HPSdkCallbacks ShareCallback "), logs("UnityPlayer"));
    }

    @Test
    public void hsdkInfoComesFromLocaleAndManifestAndUnityIsReached() {
        AppActivity game = startGame();
        HSDK.initUnityHSDK(game, "YOUR_HSDK_APP_ID", "key", false);
        Locale locale = Locale.getDefault();
        // With the Taiwan locale, the language is expected as zh and the country lowercased to tw.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh", HSDK.getLanguage());
        assertEquals("tw", HSDK.getCountry());
        Locale.setDefault(locale);
        // The version code and the channel are read from the app's manifest.
        assertEquals(1, HSDK.getVersionCode());
        assertEquals("official", HSDK.getChannelId());

        HSDK.unityPay("u-2", "1", "gems", "http://unity/notify", "cb");
        // unityPay leaves a pay listener in HSDK until destroy clears it.
        assertNotNull(HSDK.getPayListener());
        HSDK.destroy();
        assertNull(HSDK.getPayListener());

        // callUnity returns true and logs object, method and message under the UnityPlayer tag.
        assertTrue(HSDK.callUnity("Board", "OnDeal", "7"));
        assertEquals(List.of("Board OnDeal 7"), logs("UnityPlayer"));
    }
}
