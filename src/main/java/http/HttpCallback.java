/*
 * No-op base callbacks; a subclass overrides only the outcomes it needs.
 */
package http;

/**
 * 网络请求回调，在主线程执行
 */
public class HttpCallback {

    public void onSuccess(String data) {
    }

    public void onFailure(String data) {
    }
}
