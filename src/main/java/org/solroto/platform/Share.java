/*
 * Shares the bundled send_img bitmap through HSDK. Only success is reported to native code, as
 * ("longs", 100); a failure sends no result.
 */
package org.solroto.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.listener.ShareListener;

import org.solroto.cardgame.longs.AppActivity;
import org.solroto.cardgame.longs.R;

public class Share {

    public static void openShare(String title, String txt, String shareUrl, String imgUrl) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.mipmap.send_img);
        HSDK.share(AppActivity.getInstance(), bitmap , new ShareListener() {
            @Override
            public void onSuccess() {
                // This isn't posted through runOnGLThread, unlike the payment result.
                nativeShareResult("longs", 100);
            }
            @Override
            public void onFailure() {
            }
        });
    }

    public static native void nativeShareResult(String platformName, int code);
}
