// Stand-in for the WeChat SDK, which talks to the WeChat app: the API it makes reads WeChat's
// answer from an intent. Extra "wx_kind" is "resp" for a response (extras "wx_errcode" int,
// "wx_errstr" optional, "wx_openid") or "req" for a request (extra "wx_openid"); any other intent
// is not WeChat's and reaches no handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	private static final String TAG = "MicroMsg.SDK";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.d(TAG, "registerApp " + id);
				return true;
			}

			public void unregisterApp() {
				Log.d(TAG, "unregisterApp " + appId);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String kind = intent.getStringExtra("wx_kind");
				if ("resp".equals(kind)) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra("wx_errcode", 0);
					resp.errStr = intent.getStringExtra("wx_errstr");
					resp.openId = intent.getStringExtra("wx_openid");
					handler.onResp(resp);
				} else if ("req".equals(kind)) {
					BaseReq req = new BaseReq();
					req.openId = intent.getStringExtra("wx_openid");
					handler.onReq(req);
				} else {
					return false;
				}
				return true;
			}
		};
	}
}
