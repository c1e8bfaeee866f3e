/*
 * Posts JSON through HTTPUtil on a new thread and delivers the answer to the callback on the main
 * looper, so callers can touch views there.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.solroto.platform.HTTPUtil;

/**
 * 在子线程发送请求，在主线程回调
 */
public abstract class HttpClient {

    public static void post(final String url, final String json, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String data = HTTPUtil.postJson(url, json);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty answer counts as failure, and onFailure receives that
                        // same null or empty string, not an error message.
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(data);
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        }).start();
    }
}
