/*
 * Extends the native bridge activity with a WeChat SDK session. StartWeChat creates and registers
 * the API, new intents reaching the activity are passed to it, and the request or response it
 * parses goes to the stored callback. The handler, API and app id are static, so all instances
 * share them. After a single request or response the API is unregistered and cleared, so
 * StartWeChat must run again before the next exchange.
 */
package com.zenvinex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.androidnative.AndroidNativeBridge;
import com.zenvinex.android.wxapi.IWXCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class CustomUnityPlayer
    extends AndroidNativeBridge
    implements IWXAPIEventHandler{
	
    private static IWXCallback _handler = null;   
    private static IWXAPI _weChatAPI = null; 
    private static String _appId = null;
    
    public void StartWeChat (String newAppId, IWXCallback newHandler){
    	Log.d("ZENVINEX","Starting WeChat with handler:"+ newHandler);
		
    	_handler = newHandler;
		_appId = newAppId;
		// The activity itself is the context; the API must exist before onNewIntent can route
		// anything to it.
		_weChatAPI = WXAPIFactory.createWXAPI(this, _appId, true); 
		_weChatAPI.registerApp(_appId);
		_handler.OnWeChatInitialized(this, _weChatAPI); 
    }
 
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    { 
        Log.d("ZENVINEX","Starting CustomUnityPlayer");
        super.onCreate(savedInstanceState);
    } 

    @Override
    public void onNewIntent(Intent intent)
    {
        Log.d("ZENVINEX","New Intent: " + intent);
        super.onNewIntent(intent);
        setIntent(intent);
        // Intents that arrive before StartWeChat or after an exchange has closed the API are kept
        // by setIntent but are not parsed.
        if (_weChatAPI != null){
        	_weChatAPI.handleIntent(intent, this);        	
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
	public void onReq(BaseReq req) {
    	Log.d("ZENVINEX", "onReq:" + req);
		if (_handler != null){
			_handler.OnWeChatRequest(req);
		}
		// Ends the session after this request, whether or not a handler was set.
		closeWeChat();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("ZENVINEX", "onResp:" + resp);
		if (_handler != null){
			// A null errStr becomes an empty string, so the callback receives a non-null message
			// for every response.
			_handler.OnWeChatResponse(resp.errCode, 
					null == resp.errStr ? "" : resp.errStr, resp.openId, resp);	
		}		
		closeWeChat();
	}

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality is ignored for PNG because the encoding is lossless, so the bytes match the full
        // bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has read the pixels; the caller must not use the
        // bitmap afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    private void closeWeChat(){
		_weChatAPI.unregisterApp();
		_weChatAPI = null;
    }
}
