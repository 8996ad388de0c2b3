/*
 * Callbacks through which the IWXAPI entry activity passes SDK initialization, incoming requests
 * and responses on to the game code.
 */
package com.zenvinex.android.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

public interface IWXCallback
{
	public abstract void OnWeChatRequest(BaseReq req);
	public abstract void OnWeChatResponse(int errCode, String errStr, String openID, BaseResp resp);
	
	public abstract void OnWeChatFailed(String errStr);
	
	public abstract void OnWeChatInitialized(Context parent, IWXAPI weChatAPI);
}
