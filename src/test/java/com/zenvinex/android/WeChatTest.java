/*
 * Tests how WeChat's answers reach the game by faking them as intents carrying the wx_* extras,
 * which the WeChat SDK stub's handleIntent turns into onReq or onResp. Calls records each callback
 * as one line, so a missing, extra or reordered call fails the whole-list comparison. Answers come
 * in through onNewIntent for the Unity activities, through the starting intent or onNewIntent for
 * WXEntryActivity, and by broadcast for WxReceiver. bmpToByteArray's PNG output is checked as
 * well.
 */
package com.zenvinex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zenvinex.android.wxapi.IWXCallback;
import com.zenvinex.android.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	/** Records what WeChat's callbacks are told, one line a call. */
	static class Calls implements IWXCallback, IWXAPIEventHandler {
		final List<String> calls = new ArrayList<String>();

		/**
		 * Passes the request to onReq, so an answer gives the same line whichever interface it
		 * arrives through.
		 */
		public void OnWeChatRequest(BaseReq req) {
			onReq(req);
		}

		public void OnWeChatResponse(int errCode, String errStr, String openID, BaseResp resp) {
			// Concatenation prints a null errStr as "[null]", so the "[]" expected for an answer
			// without wx_errstr means the player hands over "" in its place.
			calls.add("resp " + errCode + " [" + errStr + "] " + openID);
		}

		public void OnWeChatFailed(String errStr) {
			calls.add("failed " + errStr);
		}

		public void OnWeChatInitialized(Context parent, IWXAPI weChatAPI) {
			calls.add("init " + parent.getClass().getName());
		}

		public void onReq(BaseReq req) {
			calls.add("req " + req.openId);
		}

		public void onResp(BaseResp resp) {
			OnWeChatResponse(resp.errCode, resp.errStr, resp.openId, resp);
		}
	}

	/**
	 * Kind "resp" makes the stub call onResp and "req" makes it call onReq; an intent with neither
	 * kind is not WeChat's.
	 */
	static Intent answer(Intent intent, String kind, int errCode, String errStr, String openId) {
		return intent.putExtra("wx_kind", kind).putExtra("wx_errcode", errCode).putExtra("wx_errstr", errStr)
				.putExtra("wx_openid", openId);
	}

	@Test
	public void unityActivitiesPassOneWeChatAnswerPerStart() {
		for (Class<? extends CustomUnityPlayer> type : Arrays.asList(CustomUnityPlayer.class,
				com.zenvinex.mm.Soak.wxapi.WXEntryActivity.class, com.zenvinex.wo.Soak.wxapi.WXEntryActivity.class)) {
			ActivityController<? extends CustomUnityPlayer> controller = Robolectric.buildActivity(type).setup();
			Calls cb = new Calls();
			controller.get().StartWeChat("wx-app-1", cb);
			// handleIntent returns false for this intent, so nothing is recorded.
			controller.newIntent(new Intent("not.wechat"));
			controller.newIntent(answer(new Intent(), "resp", -2, null, "open-1"));
			// A second answer to the same start is expected to be dropped: no "late" line appears
			// in the list below.
			controller.newIntent(answer(new Intent(), "resp", 0, "late", "open-2"));
			// Starting again re-arms the player, so the request that follows is passed on, after a
			// fresh init line.
			controller.get().StartWeChat("wx-app-1", cb);
			controller.newIntent(answer(new Intent(), "req", 0, null, "open-3"));
			String init = "init " + type.getName();
			assertEquals(Arrays.asList(init, "resp -2 [] open-1", init, "req open-3"), cb.calls);
		}
	}

	@Test
	public void bmpToByteArrayGivesPngAndRecyclesOnlyWhenAsked() {
		Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		byte[] png = CustomUnityPlayer.bmpToByteArray(bmp, false);
		assertFalse(bmp.isRecycled());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(3, decoded.getWidth());
		assertEquals(2, decoded.getHeight());
		CustomUnityPlayer.bmpToByteArray(bmp, true);
		assertTrue(bmp.isRecycled());
	}

	@Test
	public void entryActivityStartsByActionAndFinishesOnAnswer() {
		CustomUnityPlayer parent = Robolectric.setupActivity(CustomUnityPlayer.class);
		Calls cb = new Calls();
		WXEntryActivity.start(parent, "wx-app-2", cb);
		Intent started = shadowOf(parent).getNextStartedActivity();
		// resolveActivity goes through the manifest's intent filters, so this passes only when the
		// started intent resolves to WXEntryActivity.
		assertEquals(WXEntryActivity.class.getName(),
				parent.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, started)
				.setup();
		assertFalse(controller.get().isFinishing());
		// An answer arriving through onNewIntent ends the entry activity.
		controller.newIntent(answer(new Intent(), "resp", 0, "ok", "open-1"));
		assertTrue(controller.get().isFinishing());

		WXEntryActivity.start(parent, "wx-app-2", cb);
		started = shadowOf(parent).getNextStartedActivity();
		// Here the answer rides in the starting intent itself, so it is handled during creation
		// and the activity finishes at once.
		WXEntryActivity second = Robolectric.buildActivity(WXEntryActivity.class,
				answer(started, "req", 0, null, "open-2")).setup().get();
		assertTrue(second.isFinishing());
		String init = "init " + WXEntryActivity.class.getName();
		assertEquals(Arrays.asList(init, "resp 0 [ok] open-1", init, "req open-2"), cb.calls);
	}

	@Test
	public void receiverPassesBroadcastAnswerToHandler() {
		Application app = RuntimeEnvironment.getApplication();
		Calls handler = new Calls();
		WxReceiver.setHandler(handler);
		app.sendBroadcast(answer(new Intent("com.zenvinex.android.wxapi.ANSWER"), "resp", -4, "denied", "open-1"));
		// Broadcasts are delivered on the main looper, which Robolectric runs only when idled.
		shadowOf(Looper.getMainLooper()).idle();
		// The handler is held by the class, so clearing it keeps it out of later tests; the next
		// broadcast must then be dropped without throwing.
		WxReceiver.setHandler(null);
		app.sendBroadcast(answer(new Intent("com.zenvinex.android.wxapi.ANSWER"), "resp", 0, null, "open-2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("resp -4 [denied] open-1"), handler.calls);
	}
}
