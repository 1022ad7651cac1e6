package com.solrifen.xinfameibo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrifen.xinfameibo.MainApplication;
import com.solrifen.xinfameibo.rnModule.APPCommonMoudle;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers pay results to this activity; it answers the WXpay call's stored callback with
 * the response's errCode (0 paid, -1 failed, -2 cancelled) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WeChat can deliver a result either by starting this activity or, if it is already running,
     * through onNewIntent, so both paths go through handle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest result instead of the one that first started the
        // activity.
        setIntent(intent);
        handle(intent);
    }

    // An intent the SDK does not take as WeChat's answer has nothing to show.
    private void handle(Intent intent) {
        if (MainApplication.mWxApi == null || !MainApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and results arriving after the callback was used, only close the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && APPCommonMoudle.payCallback != null) {
            APPCommonMoudle.payCallback.invoke(resp.errCode);
            // A React Native callback may be invoked only once.
            APPCommonMoudle.payCallback = null;
        }
        // Finishes in every case, since this activity only relays the result.
        finish();
    }
}
