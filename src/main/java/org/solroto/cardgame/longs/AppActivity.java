/*
 * Game launcher activity. It keeps itself in a static field so other code can reach it and starts
 * PushService on create. It runs "GL thread" work on its own UI thread.
 */
package org.solroto.cardgame.longs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.solroto.platform.PushService;

public class AppActivity extends Activity {

    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startService(new Intent(this, PushService.class));
    }

    @Override
    protected void onDestroy() {
        // Cleared on destroy, so getInstance returns null instead of a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    // 没有游戏引擎的 GL 线程：在本 activity 的线程上执行
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
