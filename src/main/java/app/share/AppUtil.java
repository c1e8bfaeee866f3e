/*
 * Android helpers for the SDK. They give locale and time values, read package metadata through the
 * activity returned by HSDK.getActivity, show toasts and format prices. They also manage one
 * static loading dialog that showLoading creates and dismissLoading closes. getVersionCode and
 * getChannel need HSDK to already hold an activity.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 常用工具类
 */
public abstract class AppUtil {

    /**
     * Holds only the dialog from the latest showLoading call, and dismissLoading acts on that one
     * alone.
     */
    private static AlertDialog loadingDialog = null;

    /**
     * 将当前country2letter转小写 如: CN返回cn
     */
    public static String getCountry2() {
        // Lowercases with the default locale, so the result follows that locale's case rules.
        return Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
    }

    /**
     * 获取当前language 如: zh
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 当前秒数
     */
    public static Long currentTimeSeconds() {
        // Integer division truncates, e.g. 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取当前版本号
     *
     * @return int
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup throws NameNotFoundException.
        int versionCode = 0;
        PackageManager manager = HSDK.getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(HSDK.getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取渠道包名
     */
    public static String getChannel() {
        String channel = null;
        PackageManager manager = HSDK.getActivity().getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(HSDK.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data block or no CHANNEL entry. Bundle.getString
            // also gives null when the value is not a string.
            channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 显示加载对话框
     */
    public static void showLoading(Context context) {
        loadingDialog = new AlertDialog.Builder(context).create();
        // A ColorDrawable built with no color is transparent, so only the loading layout is
        // visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes search and back key events, so neither can close the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        loadingDialog.show();
        // Set after show, because AlertDialog installs its own content when first shown, which
        // would replace a layout set earlier.
        loadingDialog.setContentView(R.layout.loading);
        // 设置窗口不能销毁
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 销毁加载对话框
     */
    public static void dismissLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void resetActivity(Activity activity, int delayMillis){
        // 空实现
    }

    /**
     * 显示短暂消息提示
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 格式化价格
     */
    public static String formatCurrency(String price) {
        // Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
        // for null. Formats with the China locale's currency symbol and two decimals, e.g. "12.5"
        // becomes ¥12.50.
        return NumberFormat.getCurrencyInstance(Locale.CHINA).format(Float.valueOf(price));
    }

}
