/*
 * Wraps the MSDK platform for QQ login. The constructor initializes the platform with the app id
 * and key, installs an inner observer, processes the launching intent and then reports itself
 * through the callback. The owning activity forwards its pause, resume, destroy and new-intent
 * events here. The observer receives login, share and wakeup results, writes the session fields on
 * this instance and reports each login outcome to the callback.
 */
package com.zenvinex.android.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QQHandler{  
	static{
        System.loadLibrary("NativeRQD");//腾讯crash服务内调用的三方库
	}
	
	private final IQQCallback _handler;
	private final Activity _activity;
	private long _pauseTime;
	
	private int _platform;
	private String _openId;
	private String _pf;
	private String _pfKey;
	private String _wxAccessToken;
	private long _wxAccessTokenExpire;
	private String _wxRefreshToken;
	private int _wxRefreshTokenExpire;
	
	public QQHandler(Activity activity, 
			String qqAppId, 
			String qqAppKey,
			IQQCallback handler) {
		_activity = activity;
		_handler = handler;
		
		// On a duplicate activity the constructor returns before any platform setup, so no
		// observer is set and OnQQInitialized is never called for this instance.
		if (WGPlatform.IsDifferentActivity(activity)) {
			Log.d("ZENVINEX.QQ", "Warning!Duplicate game activity was detected.Activity will finish immediately.");
			activity.finish();
			return;
		}

		
		Log.d("ZENVINEX.QQ", "New Looper");
			
		// 初始化MSDK内部共用变量信息
		Log.d("ZENVINEX.QQ", "Setting QQ info");
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		// 设置QQ appID 以及 密钥信息
		baseInfo.qqAppId = qqAppId;
		baseInfo.qqAppKey = qqAppKey;

		Log.d("ZENVINEX.QQ", "Initializing QQ");
		WGPlatform.Initialized(activity,baseInfo);
		
		//授权
		Log.d("ZENVINEX.QQ", "Setting QQ Permissions");
		WGPlatform.WGSetPermission(0x00FFFFFF);
		
		//设置回调
		Log.d("ZENVINEX.QQ", "Adding Observer");
		// The observer must be installed before handleIntent below, so that results from the
		// launching intent have somewhere to go.
		WGPlatform.WGSetObserver(new QQHandleCallbacks());
		
		Log.d("ZENVINEX.QQ", "Handling launch activity");
		handleIntent(activity.getIntent(), activity);
		
		Log.d("ZENVINEX.QQ", "Signal creation complete!");
		_handler.OnQQInitialized(_activity, this);
	}
	
	public void onPause() {
		Log.d("ZENVINEX.QQ", "Pausing");
		WGPlatform.onPause();
		// Stored in whole seconds, so onResume can compare it against a span given in seconds.
		_pauseTime = System.currentTimeMillis() / 1000;
	}

	public void onResume() {
		Log.d("ZENVINEX.QQ", "Resuming");
		WGPlatform.onResume();
		
		// 30 * 60 = 1800 seconds. Paused at 1000 s and resumed at 2900 s gives 1900 > 1800, so a
		// local-info login starts. A zero pause time means no pause has been recorded yet, so the
		// first resume never triggers it.
		if( _pauseTime != 0 && ( System.currentTimeMillis() / 1000  - _pauseTime ) >  30 * 60){
			Log.d("ZENVINEX.QQ", "Starting Auto Login!");
			startWaiting();
			WGPlatform.WGLoginWithLocalInfo();
		}
		else{
			Log.d("ZENVINEX.QQ", "Not starting Auto Login!");
		}
	}
	
	public void onDestroy(Activity activity) {

		WGPlatform.onDestory(activity);
		Log.d("ZENVINEX.QQ", "Destroying");
	}

	public void handleIntent(Intent intent, Activity activity){
		if(WGPlatform.wakeUpFromHall(intent)){
			Log.d("ZENVINEX.QQ", "LoginPlatform is HALL");
		}else{
			Log.d("ZENVINEX.QQ", "LoginPlatform is not HALL");
		}
	
		Logger.d(intent);
		WGPlatform.handleCallback(intent);
	}

	/**
	 * Only logs; it immediately calls stopWaiting.
	 */
	private void startWaiting(){
		Log.d("ZENVINEX.QQ", "Waiting");
		stopWaiting();
	}

	private void stopWaiting(){
		Log.d("ZENVINEX.QQ", "Not Waiting");
	}

	public void SwitchAccount(boolean relogin){
		Log.d("ZENVINEX.QQ", "Switch Account:" + relogin);
		// When the platform does not switch users, the current session is logged out instead.
		if(!WGPlatform.WGSwitchUser(relogin)){
			Logout();
		}        
	}

	public void ValidateLogin(){
	}
	
	public void Logout(){
		WGPlatform.WGLogout();
	}

	public void Login(){
		Log.d("ZENVINEX.QQ", "Starting Login on UI Thread");
		// Posted to the activity's UI thread, so Login may be called from any thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("ZENVINEX.QQ", "Calling QQ login");
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);	
			}
		});
	}
	
	public class QQHandleCallbacks implements WGPlatformObserver{
		@Override
		public void OnLoginNotify(LoginRet ret) {
			Log.d("ZENVINEX.QQ", "Login notify:" + ret);
			_openId = ret.open_id;
			_pf = ret.pf;
			_pfKey = ret.pf_key;
			_platform = ret.platform;
			// All token fields are reset on every notification, so a failed login reports an empty
			// token rather than a stale one.
			_wxAccessToken = "";
			_wxAccessTokenExpire = 0;
			_wxRefreshToken = "";
			_wxRefreshTokenExpire = 0;
			
			switch (ret.flag) {
			case 0: {
				stopWaiting();

				// Token types 3 and 5 both fill the same field. If several match, the last one in
				// the list wins.
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 3: 
					case 5: {
						_wxAccessToken = tr.value;
						_wxAccessTokenExpire = tr.expiration;
						break;
					}
					default:
						break;
					}
				}
				ValidateLogin();
				break;
			}
			// These flags are only logged: the session fields keep the values set above and the
			// callback still reports failure.
			case 2000:
			case 2001:
			case 2002:
			case 2004:
				Logger.d(ret.desc);
				break;
			case -2:
				stopWaiting();
				break;
			default:
				break;
			}
			if(_handler != null){
				// Runs for every flag, and reports success only when the flag is 0.
				_handler.OnLoginCompleted(ret.flag == 0, _wxAccessToken);
			}
		}

		@Override
		public void OnShareNotify(ShareRet ret) {
			Log.d("ZENVINEX.QQ", "Share notify:" + ret);
			switch (ret.flag) {
			case 0: {
				// Only a successful share updates the stored platform.
				_platform = ret.platform;
				break;
			}
			case 1001:
			case 1003:
				Logger.d(ret.desc);
				break;
			case 2000:
			case 2001:
			case 2002:
				Logger.d(ret.desc);
				break;
			default:
				break;
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			Log.d("ZENVINEX.QQ", "WakeUp notify:" + ret);
			logCallbackRet(ret);
			_platform = ret.platform;
			// Flags 0, 3002, 3003 and 3004 keep the session. 3001 and every unlisted flag end it
			// with Logout.
			if (0 == ret.flag || 3002 == ret.flag|| 3004 == ret.flag) {
				Log.d("ZENVINEX.QQ", "Wakeup notify loginflag:" + ret.flag);
				ValidateLogin();
			} else if (3003 == ret.flag) {
				Log.d("ZENVINEX.QQ", "Wakeup notify diffaccount");
				ValidateLogin();
			} else if (3001 == ret.flag) {
				Log.d("ZENVINEX.QQ", "Wakeup notify: needs login");
				Logout();
			} else {
				Log.d("ZENVINEX.QQ", "Wakeup notify: logout");
				Logout();
			}
		}

		private void logCallbackRet(CallbackRet cr) {
			Log.d("ZENVINEX.QQ", cr.toString() + ":flag:" + cr.flag);
			Log.d("ZENVINEX.QQ", cr.toString() + "desc:" + cr.desc);
			Log.d("ZENVINEX.QQ", cr.toString() + "platform:" + cr.platform);
		}

		@Override
		public void OnRelationNotify(RelationRet relationRet) {
			Log.d("ZENVINEX.QQ", "OnRelationNotify" + relationRet);
		}
		
		@Override
		public void OnLocationNotify(RelationRet relationRet) {
			Log.d("ZENVINEX.QQ", "OnLocationNotify" + relationRet);
		}
		
	    /**
	     * 实现该接口OnFeedBackNotify
	     */
	    @Override
	    public void OnFeedbackNotify(int flag, String desc) {
	    	// With Locale.CHINA, the %d flag is formatted under that locale's rules no matter what
	    	// the device locale is.
	    	Log.d("ZENVINEX.QQ", String.format(Locale.CHINA, "flag: %d; desc: %s;", flag, desc));
	    }

	    /**
	     * 实现该接口OnCrashExtMessageNotify
	     *
	     * 用来自定义上报CrashExtMessage内容
	     */
	    @Override
	    public String OnCrashExtMessageNotify() {
	    	Log.d("ZENVINEX.QQ", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
            Date nowTime = new Date();
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe. The returned text carries the local time of the call.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "new Upload extra crashing message for rqd1.7.8 on " + time.format(nowTime);
	    }
	}
}
