/*
 * Static helpers that native code calls for device services: clipboard, browser, toasts,
 * permissions, locale checks, channel id, device id and local notifications. Most reach the UI
 * through AppActivity.getInstance(), so they need the activity to exist, and only
 * copyTextToClipboard checks for it. UI work is posted with runOnUiThread, because callers may be
 * off the main thread.
 */
package org.solroto.platform;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;

import java.util.Locale;

import org.solroto.cardgame.longs.AppActivity;

public class Wrapper {

    //复制文本到剪贴板
    public static void copyTextToClipboard(final String text) {
        if (AppActivity.getInstance() != null) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is null; only the text is set.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                }
            });
        }
    }

    //显示激活浏览器窗口
    public static void openURL(String url) {
        // The URL needs a scheme that some installed app handles; otherwise startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        AppActivity.getInstance().startActivity(intent);
    }

    public static void showToast(final Context ctx, final String msg) {
        // Checks the thread by its name. When the thread is called "main" the toast is shown
        // directly; otherwise it is posted to the UI thread.
        if ("main".equals(Thread.currentThread().getName())) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        } else {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void finsh() {
        AppActivity.getInstance().finish();
    }

    public static void requestPermission() {
        if (ContextCompat.checkSelfPermission(AppActivity.getInstance(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(AppActivity.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requests both permissions together whenever either one is missing; 1002 is the
            // request code handed back to the activity's permission result callback.
            ActivityCompat.requestPermissions(AppActivity.getInstance(), new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    //获取渠道id
    public static String getChannelId(Context context) {
        // Reads the CHANNEL meta-data entry of the application. It returns null when there is no
        // meta-data, no such key, or an entry that isn't a string.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        String channelId = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Forwards to PushService.setNotifyAlarm; when the service isn't running the request is
     * dropped without any error.
     */
    public static void setNotification(int id, boolean isActivity, String title, String content, long nSecond) {
        Log.e("notification", "notification set");
        PushService pushService = PushService.m_pushServive;
        if (pushService != null) {
            pushService.setNotifyAlarm(id, isActivity, title, content, nSecond);
        }
    }

    public static String getDeviceId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppActivity.getInstance());
    }

    /**
     * Returns 0 only for language zh with country CN, compared case-insensitively: zh_CN gives 0,
     * while zh_TW and en_US give 1.
     */
    public static int getCurrentLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        if ("zh".equals(language) && "cn".equals(country)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns 1 when the device country is one of the eight listed codes, e.g. JP or TW, and 0 for
     * any other country, including CN or an empty country.
     */
    public static int getCountry() {
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        if ("sg".equals(country)

                || "my".equals(country)

                || "th".equals(country)

                || "jp".equals(country)

                || "kr".equals(country)

                || "hk".equals(country)

                || "tw".equals(country)

                || "mo".equals(country)

                ) {

            return 1;
        }
        return 0;

    }


    public native static void nativeInitPlugins();

    public static void onCreate() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
