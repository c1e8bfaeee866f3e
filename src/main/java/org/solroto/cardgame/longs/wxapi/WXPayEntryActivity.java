/*
 * Same entry handling as WXEntryActivity, but every answer, whatever its code, goes to PayHelper's
 * pay result mapping.
 */
package org.solroto.cardgame.longs.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import payment.PayHelper;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        PayHelper.onWeChatPayResp(resp);
    }
}
