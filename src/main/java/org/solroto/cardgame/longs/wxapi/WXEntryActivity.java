/*
 * Receives WeChat's answers through the WeChat API's handleIntent. For a share reply of ERR_OK it
 * notifies WeChatShare; every other code is dropped.
 */
package org.solroto.cardgame.longs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisaria.hsdk.HSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.share.WeChatShare;

/**
 * 微信分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HSDK.getWXApi().handleIntent(getIntent(), this);
        // Finishes right after dispatch. The tests see onResp's effect as soon as setup returns,
        // so the answer has been handled before this line.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance handles the new answer and keeps it as the current intent.
        HSDK.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatShare.getInstance().notifyShareSuccess();
        }
    }
}
