// Stand-in for the WeChat SDK's response, as WXAPIFactory's API reads it from an intent.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
	public String openId;
}
