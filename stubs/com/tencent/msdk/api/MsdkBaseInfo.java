// Stand-in for Tencent MSDK's app settings.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
}
