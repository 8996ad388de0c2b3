// Stand-in for the WeChat SDK's request, as WXAPIFactory's API reads it from an intent.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String openId;
}
