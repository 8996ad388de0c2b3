// Stand-in for Tencent MSDK, a sign-in service that can't be had here. It keeps the activity and
// observer it is given and logs the calls it gets under the tag "MSDK". An answer intent has
// extra "msdk_ret" ("login", "wakeup" or "share"), "flag", "desc", "platform", and for a login
// "open_id", "pf", "pf_key" and the arrays "token_type", "token_value", "token_expiration".
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

public final class WGPlatform {
	private static final String TAG = "MSDK";
	private static Activity activity;
	private static WGPlatformObserver observer;
	private static LoginRet lastLogin;

	public static boolean IsDifferentActivity(Activity a) {
		return activity != null && activity != a;
	}

	public static void Initialized(Activity a, MsdkBaseInfo baseInfo) {
		Log.d(TAG, "Initialized " + baseInfo.qqAppId);
		activity = a;
	}

	public static void WGSetPermission(int permissions) {
		Log.d(TAG, "WGSetPermission " + Integer.toHexString(permissions));
	}

	public static void WGSetObserver(WGPlatformObserver o) {
		observer = o;
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onDestory(Activity a) {
		Log.d(TAG, "onDestory");
		if (a == activity) {
			activity = null;
		}
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent.getBooleanExtra("from_hall", false);
	}

	public static void handleCallback(Intent intent) {
		String kind = intent.getStringExtra("msdk_ret");
		if ("login".equals(kind)) {
			LoginRet ret = read(intent, new LoginRet());
			ret.open_id = intent.getStringExtra("open_id");
			ret.pf = intent.getStringExtra("pf");
			ret.pf_key = intent.getStringExtra("pf_key");
			int[] types = intent.getIntArrayExtra("token_type");
			String[] values = intent.getStringArrayExtra("token_value");
			long[] expirations = intent.getLongArrayExtra("token_expiration");
			for (int i = 0; types != null && i < types.length; i++) {
				TokenRet token = new TokenRet();
				token.type = types[i];
				token.value = values[i];
				token.expiration = expirations[i];
				ret.token.add(token);
			}
			if (ret.flag == 0) {
				lastLogin = ret;
			}
			observer.OnLoginNotify(ret);
		} else if ("wakeup".equals(kind)) {
			observer.OnWakeupNotify(read(intent, new WakeupRet()));
		} else if ("share".equals(kind)) {
			observer.OnShareNotify(read(intent, new ShareRet()));
		}
	}

	private static <T extends CallbackRet> T read(Intent intent, T ret) {
		ret.flag = intent.getIntExtra("flag", -1);
		ret.desc = intent.getStringExtra("desc");
		ret.platform = intent.getIntExtra("platform", 0);
		return ret;
	}

	public static void WGLogin(EPlatform platform) {
		Log.d(TAG, "WGLogin " + platform);
	}

	public static void WGLoginWithLocalInfo() {
		Log.d(TAG, "WGLoginWithLocalInfo");
		LoginRet ret = lastLogin;
		if (ret == null) {
			ret = new LoginRet();
			ret.flag = -1;
			ret.desc = "no local login";
		}
		observer.OnLoginNotify(ret);
	}

	public static boolean WGSwitchUser(boolean relogin) {
		Log.d(TAG, "WGSwitchUser " + relogin);
		return lastLogin != null;
	}

	public static void WGLogout() {
		Log.d(TAG, "WGLogout");
		lastLogin = null;
	}
}
