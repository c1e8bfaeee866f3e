package org.solroto.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brisaria.hsdk.HSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solroto.cardgame.longs.AppActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.share.AppUtil;
import app.util.kt.PairUtil;
import kotlin.Pair;

public class PlatformTest extends NativeSide {

    @Test
    public void appStartReadsChannelInitsTalkingDataAndStartsPushService() {
        AppActivity game = startGame();

        assertEquals("official", MyApplication.getChannelId());
        assertTrue(logs("TalkingData").contains("init YOUR_TALKINGDATA_APP_ID official"));
        assertSame(game, AppActivity.getInstance());
        // getNextStartedService gives the earliest started service, so PushService must be the
        // first service that startup starts.
        assertEquals(PushService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void platformInitTellsTheGameItsChannelAndSetsUpTapDbHsdkAndWeChat() {
        AppActivity game = startGame();

        AccessPlatform.platformInit();

        // Exactly one native call is expected: the game learns its channel as the login type.
        assertEquals(List.of("nativeSetLoginType official"), calls);
        assertEquals(List.of("init " + game + " YOUR_TAPDB_APP_ID official null"), logs("TapDB"));
        assertEquals("YOUR_HSDK_APP_ID", HSDK.getAppId());
        assertEquals("YOUR_HSDK_APP_KEY", HSDK.getAppKey());
        assertNotNull(HSDK.getWXApi());
    }

    @Test
    public void notificationAlarmIsSetCancelledAndItsBroadcastPostsTheNotification() throws Exception {
        // Built with its own controller rather than startGame, so that this same activity can be
        // destroyed near the end.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        Robolectric.setupService(PushService.class);
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        long when = System.currentTimeMillis() + 60000;

        Wrapper.setNotification(7, true, "title", "text", when);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when, alarm.getTriggerAtMs());
        // The alarm fires an explicit broadcast to ActionBroadCast.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActionBroadCast.class.getName(), broadcast.getComponent().getClassName());
        Wrapper.setNotification(7, false, "title", "text", when);
        assertNull(alarms.getNextScheduledAlarm());

        // Firing the kept PendingIntent stands in for the alarm going off; idling the main looper
        // lets the receiver run before the checks.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is read under id 1, not the 7 given to setNotification.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("title", shadowOf(posted).getContentTitle());
        assertEquals("text", shadowOf(posted).getContentText());
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // With notifications cleared and the activity destroyed, the same broadcast must post
        // nothing.
        notifications.cancelAll();
        controller.destroy();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void gameUtilitiesReachTheSystem() throws Exception {
        final AppActivity game = startGame();

        Wrapper.copyTextToClipboard("invite-42");
        assertEquals("invite-42", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        Wrapper.openURL("https://example.org/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());

        // On the main thread the toast shows at once; from another thread it shows only after the
        // main looper runs, so showToast posts its work to the main thread.
        Wrapper.showToast(game, "on main");
        assertEquals("on main", ShadowToast.getTextOfLatestToast());
        Thread other = new Thread(() -> Wrapper.showToast(game, "on other"));
        other.start();
        // join makes sure showToast has returned before the looper is idled.
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on other", ShadowToast.getTextOfLatestToast());

        assertEquals("official", Wrapper.getChannelId(game));
        String deviceId = Wrapper.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // The device id must be non-empty and stable across calls.
        assertEquals(deviceId, Wrapper.getDeviceId());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Simplified Chinese maps to 0 and Taiwan's Traditional Chinese to 1, for language and
        // country alike.
        assertEquals(0, Wrapper.getCurrentLanguage());
        assertEquals(0, Wrapper.getCountry());
        Locale.setDefault(Locale.TAIWAN);
        assertEquals(1, Wrapper.getCurrentLanguage());
        assertEquals(1, Wrapper.getCountry());
        // The default Locale is JVM-wide, so it is restored for later tests.
        Locale.setDefault(locale);

        Wrapper.finsh();
        assertTrue(game.isFinishing());
    }

    @Test
    public void requestPermissionAsksOnlyForWhatIsNotGranted() {
        AppActivity game = startGame();
        Wrapper.requestPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Both permissions are missing at first, so one request with code 1002 asks for both.
        assertEquals(1002, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new activity has no recorded request; with both permissions now granted,
        // requestPermission asks for nothing.
        AppActivity again = startGame();
        Wrapper.requestPermission();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void analyticsReachTalkingDataAndTapDbWithTheGivenValues() {
        Analytics.setAccount("u1", 5, "s1");
        Analytics.pay("gems", 6.5, 60);
        Analytics.buy("sword", 2, 30);
        Analytics.use("potion", 1, 0);

        List<String> talkingData = logs("TalkingData");
        // Entry 0 comes before these calls and is skipped below; entry 4 is onChargeRequest, whose
        // second word is the generated order id.
        String orderId = talkingData.get(4).split(" ")[1];
        // The third argument of use does not appear in the log.
        assertEquals(List.of("setProfile u1", "setLevel 5", "setGameServer s1",
                "onChargeRequest " + orderId + " gems 6.5 CNY 60.0 Pay", "onChargeSuccess " + orderId,
                "onPurchase sword 2 30.0", "onUse potion 1"), talkingData.subList(1, talkingData.size()));
        // TapDB gets only the account and the charge, its amount in hundredths: 6.5 becomes 650.
        assertEquals(List.of("setUser u1", "setLevel 5", "setServer s1", "onCharge " + orderId + " gems 650 CNY Pay"),
                logs("TapDB"));
    }

    @Test
    public void playerDataIsKeptAndIdsAndPairsAreMade() {
        AccessPlatform.platformSetOpenId("open-1");
        AccessPlatform.platformSetData(3, "r1", "Liu", "s1", "Server 1");
        assertEquals("open-1", AccessPlatform.OpenId);
        assertEquals(List.of(3, "r1", "Liu", "s1", "Server 1"), List.of(AccessPlatform.AccountId,
                AccessPlatform.RoleId, AccessPlatform.RoleName, AccessPlatform.ServerId, AccessPlatform.ServerName));

        String id = AccessPlatform.getUUID();
        // getUUID gives 32 lowercase hex digits and a new value on each call.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertFalse(id.equals(AccessPlatform.getUUID()));

        assertEquals(new Pair<>("a", 1), PairUtil.pair("a", 1));
    }

    @Test
    public void loadingDialogShowsTheLoadingLayoutAndOnlyDismissCloses() {
        AppActivity game = startGame();
        AppUtil.showLoading(game);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        // Back and search keys leave the dialog open; only dismissLoading closes it.
        assertTrue(dialog.isShowing());

        AppUtil.dismissLoading();
        assertFalse(dialog.isShowing());
        // '6' becomes '¥6.00': a yuan sign and two decimals.
        assertEquals("¥6.00", AppUtil.formatCurrency("6"));
    }
}
