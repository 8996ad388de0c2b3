/*
 * Hosts the IWXAPI callback flow in an activity. start keeps the handler and app id in static
 * fields and launches this activity by action. onCreate creates and registers the API if none
 * exists, reports initialization to a newly set handler, and passes the launch intent to
 * handleIntent. onReq and onResp forward to the handler and then shut down, which unregisters the
 * API, clears it and finishes, so the next launch builds a fresh one.
 */
package com.zenvinex.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private static IWXAPI _weChatAPI;
	private static IWXCallback _handler;
	private static String _appId;
	private static boolean _newHandler;	// true if new handler was set for _weChatAPI, but not yet initialized from the ui thread
	
	/**
	 * The launch intent carries only an action, so the app id and handler reach onCreate through
	 * static fields; start must therefore run before the activity is created.
	 */
	public static void start(Context parent, String appId, IWXCallback h)
	{
		Log.d("GAMEAPP", "start:" + h);
		
		_newHandler = true;
		_handler = h;
		_appId = appId;
		Intent intent = new Intent("com.zenvinex.android.wxapi.START");
		parent.startActivity(intent);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(_weChatAPI == null)
		{
			Log.d("GAMEAPP", "Starting WXEntryActivity");
			_weChatAPI = WXAPIFactory.createWXAPI(this, _appId, true);
	    	_weChatAPI.registerApp(_appId);
	    	// OnWeChatInitialized fires only once per start call, and only when that launch also
	    	// creates the API.
	    	if(_newHandler)
	    	{
	    		_newHandler = false;
	    		_handler.OnWeChatInitialized(this, _weChatAPI);
	    	}
		}
    	_weChatAPI.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.d("GAMEAPP", "New Intent: " + intent);
		
		super.onNewIntent(intent);
		setIntent(intent);
		_weChatAPI.handleIntent(intent, this);
	}
	
	// handle stuff sent to the app by WeChat
	public void onReq(BaseReq req)
    {
		Log.d("GAMEAPP", "onReq:" + req);
		
    	if(_handler != null)
    		_handler.OnWeChatRequest(req);
    	
    	shutdown();
    }

	@Override
    public void onResp(BaseResp resp)
    {
		Log.d("GAMEAPP", "onResp:" + resp);
		
		// A null errStr is passed on as an empty string, so the handler never receives null for
		// it.
		if(_handler != null)
    		_handler.OnWeChatResponse(resp.errCode, (resp.errStr == null) ? "" : resp.errStr, resp.openId, resp);
    	
		shutdown();
    }
	
	private void shutdown()
	{
		// Clearing the static API forces the next onCreate to create and register a new one.
		_weChatAPI.unregisterApp();
		_weChatAPI = null;
		finish();
	}
}
