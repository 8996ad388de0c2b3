/*
 * Builds each listed activity under Robolectric with the launch intent, prints whether it reached
 * resumed, then calls StartWeChat with a callback that only prints; nothing is asserted, so the
 * printed lines are the whole result.
 */
package com.zenvinex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zenvinex.android.wxapi.IWXCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the Android system's and Unity's part. It launches the app's launch activity and
 * each store build's Unity activity, and starts WeChat on each. Run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, and the next line would then
		// throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String[] activities = { launch.getComponent().getClassName(),
				"com.zenvinex.mm.Soak.wxapi.WXEntryActivity", "com.zenvinex.wo.Soak.wxapi.WXEntryActivity",
				"com.zenvinex.ayx.Soak.wxapi.WXEntryActivity", "com.zenvinex.qihoo.Soak.wxapi.WXEntryActivity",
				"com.zenvinex.qq.Soak.wxapi.WXEntryActivity" };
		for (String name : activities) {
			// Class.forName throws if a store build's class is not on the classpath, and
			// asSubclass throws if the class is not an Activity.
			Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
			// setup() runs create, start and resume and makes the activity visible; the cast
			// requires every listed class to extend CustomUnityPlayer.
			CustomUnityPlayer player = (CustomUnityPlayer) Robolectric.buildActivity(type, launch).setup().get();
			System.out.println(name + (player.isResumed() ? ": resumed" : ": not resumed"));
			player.StartWeChat("wx-start", new IWXCallback() {
				public void OnWeChatRequest(BaseReq req) {
					System.out.println("  WeChat request: " + req.openId);
				}

				public void OnWeChatResponse(int errCode, String errStr, String openID, BaseResp resp) {
					System.out.println("  WeChat response: " + errCode + " " + errStr + " " + openID);
				}

				public void OnWeChatFailed(String errStr) {
					System.out.println("  WeChat failed: " + errStr);
				}

				public void OnWeChatInitialized(Context parent, IWXAPI weChatAPI) {
					System.out.println("  WeChat initialized in " + parent.getClass().getName());
				}
			});
		}
	}
}
