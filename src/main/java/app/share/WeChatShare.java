/*
 * Shares a bitmap to the WeChat timeline through the API object that HSDK provides. The full image
 * goes in a WXImageObject. A 150×150 JPEG thumbnail is recompressed at falling quality until it
 * fits in 32 KB or the quality floor is reached. Success reporting goes through the share listener
 * held by HSDK.
 */
package app.share;

import android.graphics.Bitmap;

import com.brisaria.hsdk.HSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信
 */
public class WeChatShare {

    private static WeChatShare instance = null;

    /**
     * Lazily creates the single shared instance and locks only while it is still null.
     */
    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the current time in milliseconds, so successive requests get distinct transaction
     * ids.
     */
    private static String buildString(String s) {
        if (s == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return s + System.currentTimeMillis();
    }

    public void shareImage(Bitmap bitmap) {
        WXImageObject object = new WXImageObject(bitmap);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = object;

        Bitmap b = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The bitmap passed in is recycled here, so callers must not use it after shareImage.
        bitmap.recycle();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The first loop pass recompresses at 100 again. Later passes use 90, 80 and so on down to
        // 20, after which options is 10 and the loop ends even if the data is still over 32 KB.
        int options = 100;
        // 缩略图超过32KB时逐步降低质量重新压缩
        while (out.toByteArray().length > 32 * 1024 && options != 10) {
            out.reset();
            b.compress(Bitmap.CompressFormat.JPEG, options, out);
            options -= 10;
        }
        b.recycle();

        message.thumbData = out.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildString("");
        req.message = message;
        // Targets the timeline scene rather than a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        HSDK.getWXApi().sendReq(req);
    }

    /**
     * shareImage does not call this, so success must be reported separately through HSDK's
     * listener.
     */
    public void notifyShareSuccess(){
        HSDK.getShareListener().onSuccess();
    }

}
