// Stand-in for one token of Tencent MSDK's login answer.
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value;
	public long expiration;
}
