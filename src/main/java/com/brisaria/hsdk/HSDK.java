/*
 * Static entry point that stores the SDK's shared state and starts payment and image sharing for
 * both plain Android hosts and Unity games. A host calls initHSDK or initUnityHSDK to store the
 * app id, key and debug flag, then pay or unityPay builds an HSDKPayInfo and opens PayActivity,
 * which reads the stored id, key and pay listener back through the getters. Share calls store a
 * ShareListener and pass the bitmap to WeChatShare. Unity entry points take no Activity, so they
 * rely on the one stored earlier, and they report back through callUnity by reflection.
 */
package com.brisaria.hsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.listener.PayListener;
import com.brisaria.hsdk.listener.ShareListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.AppUtil;
import app.share.WeChatShare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HSDK {

    private static final String TAG = "HSDK";

    // 支付服务器地址
    public static String serverUrl = "https://api.example:4006";

    /**
     * Activity used to launch PayActivity, read its assets and show toasts; set by initUnityHSDK
     * or pay and kept unchanged when those receive null.
     */
    private static Activity activity;
    /**
     * In the shown code this key is only the MD5 signing key for trade requests in PayActivity.
     */
    private static String mAppKey;
    private static String mAppId;
    private static boolean debugMode;
    /**
     * Read by PayActivity when a payment starts; each pay or unityPay replaces it, and destroy
     * clears it.
     */
    private static PayListener mPayListener;
    private static ShareListener mShareListener;
    /**
     * Set to NORMAL or UNITY by the matching init method.
     */
    private static ChannelType type;
    /**
     * Null until initWXApi runs.
     */
    private static IWXAPI wxApi;

    public static Activity getActivity() {
        return activity;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getLanguage() {
        return AppUtil.getLanguage2();
    }

    public static String getCountry() {
        return AppUtil.getCountry2();
    }

    public static int getVersionCode() {
        return AppUtil.getVersionCode();
    }

    public static String getChannelId() {
        return AppUtil.getChannel();
    }

    public static boolean getDebugMde() {
        return debugMode;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static ShareListener getShareListener() {
        return mShareListener;
    }

    public static IWXAPI getWXApi() {
        return wxApi;
    }

    /**
     * Stores no Activity; pay supplies one on each call.
     */
    public static void initHSDK(String appId, String appKey, boolean debugMode) {
        HSDK.mAppId = appId;
        HSDK.mAppKey = appKey;
        HSDK.debugMode = debugMode;
        HSDK.type = ChannelType.NORMAL;
    }

    /**
     * Stores the Activity because unityPay and unityShare take none and use the stored one.
     */
    public static void initUnityHSDK(Activity activity, String appId, String appKey, boolean debugMode) {
        HSDK.mAppId = appId;
        HSDK.mAppKey = appKey;
        HSDK.debugMode = debugMode;
        HSDK.type = ChannelType.UNITY;
        initActivity(activity);
    }

    public static void initWXApi(Activity activity, String wxAppId) {
        wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }

    /**
     * The activity is stored and the listener set before the screen opens, because PayActivity
     * reads both through the static getters.
     */
    public static void pay(Activity activity, HSDKPayInfo payInfo, PayListener listener) {
        initActivity(activity);
        HSDK.mPayListener = listener;
        showPayActivity(payInfo);
    }

    /**
     * A null argument leaves any earlier Activity in place rather than clearing it.
     */
    private static void initActivity(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "initActivity: null");
            return;
        }
        HSDK.activity = activity;
    }

    private static void initUnity() {
        try {
            Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field currentActivity = playerClass.getDeclaredField("currentActivity");
            activity = (Activity) currentActivity.get(playerClass);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {

        }
    }

    /**
     * The extra key must match the one PayActivity reads with getSerializableExtra, so HSDKPayInfo
     * travels as a Serializable.
     */
    private static void showPayActivity(HSDKPayInfo payInfo) {
        Intent intent = new Intent(HSDK.getActivity(), PayActivity.class);
        intent.putExtra("HSDKPayInfo", payInfo);
        HSDK.getActivity().startActivity(intent);
    }

    /**
     * Requires initUnityHSDK first, since the stored Activity launches the screen and shows the
     * toasts; only success is sent to the Unity object, while failure and cancel just show a
     * toast.
     */
    public static void unityPay(String orderId, String price, String productName, String notifyURL, String callbackInfo) {
        HSDK.mPayListener = new PayListener() {
            @Override
            public void onPaySuccess() {
                AppUtil.showToast(activity, "支付成功");
                callUnity("HPSdkCallbacks", "PCallback", "");
            }

            @Override
            public void onPayFailure(int statusCode, String msg) {
                AppUtil.showToast(activity, "支付失败");
            }

            @Override
            public void onPayCancel() {
                AppUtil.showToast(activity, "支付取消");
            }
        };
        final HSDKPayInfo payInfo = new HSDKPayInfo();
        payInfo.setOutTradeNo(orderId);
        payInfo.setAmount(price);
        payInfo.setSubject(productName);
        // The product name fills both subject and body, and PayActivity shows the body as the
        // title text.
        payInfo.setBody(productName);
        payInfo.setNotifyUrl(notifyURL);
        payInfo.setCallbackInfo(callbackInfo);
        showPayActivity(payInfo);
    }

    public static void share(Activity activity, Bitmap bitmap, ShareListener listener) {
        if (activity == null || bitmap == null) {
            return;
        }

        HSDK.mShareListener = listener;
        WeChatShare.getInstance().shareImage(bitmap);
    }

    /**
     * The path is relative to the app's assets folder; an empty or null path does nothing.
     */
    public static void unityShare(String path) {

        if (TextUtils.isEmpty(path)) {
            return;
        }
        //load the image from the app's assets
        AssetManager assetManager = HSDK.getActivity().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(path);
        }catch (IOException e){
            e.printStackTrace();
        }
        // A failed open leaves the stream null; the null check on the drawable below stops the
        // share when nothing could be decoded.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)Drawable.createFromStream(inputStream, null);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return;
        }

        // Only a successful share is reported to Unity; failure is ignored.
        HSDK.mShareListener = new ShareListener() {

            @Override
            public void onSuccess() {
                callUnity("HPSdkCallbacks", "ShareCallback", "");
            }

            @Override
            public void onFailure() {

            }
        };
        WeChatShare.getInstance().shareImage(bitmap);
    }

    /**
     * Clears only the pay listener; the share listener and stored Activity stay set.
     */
    public static void destroy() {
        HSDK.mPayListener = null;
    }

    /**
     * Looks up UnityPlayer by reflection so the SDK builds without Unity; the class argument to
     * invoke is ignored because UnitySendMessage is static, and any lookup or call exception
     * yields false.
     */
    public static boolean callUnity(String gameObject, String functionName, String args) {
        try {
            Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method unitySendMessage = playerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            unitySendMessage.invoke(playerClass, gameObject, functionName, args);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {}
        return false;
    }


    /**
     * Records which init path configured the SDK.
     */
    public enum ChannelType {
        NORMAL, UNITY;
    }
}
