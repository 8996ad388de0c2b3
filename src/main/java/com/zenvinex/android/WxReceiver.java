/*
 * A broadcast receiver that parses each received intent with a fresh WeChat API and passes the
 * parsed request or response to one static handler. Because the handler is static, setHandler
 * affects every receiver instance, and events arriving while it is null are only logged.
 */
package com.zenvinex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxReceiver extends BroadcastReceiver  implements IWXAPIEventHandler {

    private static IWXAPIEventHandler handler;

    /**
     * Always returns 0; the previous handler is replaced, not chained.
     */
    public static int setHandler(IWXAPIEventHandler h) {
        Log.d("ZENVINEX", "setHandler:" + h);
        handler = h;
        return 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ZENVINEX", "onReceive:" + intent);

        // The API is built per broadcast with a null app id. handleIntent calls back into onReq or
        // onResp below.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (api.handleIntent(intent, this)) {
            // Success
            //这里我们在onReq和onResp方法里做实际处理了 
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("ZENVINEX", "onReq:" + req);
        // Delegate
        if (null != handler) {
            handler.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("ZENVINEX", "onResp:" + resp);
        // Delegate
        if (null != handler) {
            handler.onResp(resp);
        }
    }
}
