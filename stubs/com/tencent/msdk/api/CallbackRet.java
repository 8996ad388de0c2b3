// Stand-in for Tencent MSDK's answer data, which WGPlatform fills from an answer intent.
package com.tencent.msdk.api;

public class CallbackRet {
	public int flag;
	public String desc;
	public int platform;
}
