/*
 * Tests the qq store build's WXEntryActivity and QQHandler against the Tencent MSDK stub, which
 * logs each call under the tag "MSDK" and turns answer intents into observer calls. Every test
 * starts a fresh activity with StartQQ, whose callback records each line and keeps the QQHandler
 * it is given. The tests then feed login and wakeup answers through onNewIntent and count MSDK log
 * lines. The stub keeps its activity, observer and last login in static fields, so @After logs out
 * and destroys the activity to leave nothing for the next test.
 */
package com.zenvinex.qq.Soak.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvinex.android.CustomUnityPlayer;
import com.zenvinex.android.qqapi.IQQCallback;
import com.zenvinex.android.qqapi.QQHandler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class QQTest {
	final List<String> calls = new ArrayList<String>();
	ActivityController<WXEntryActivity> controller;
	QQHandler handler;

	final IQQCallback cb = new IQQCallback() {
		public void OnQQInitialized(Context activity, QQHandler h) {
			calls.add("init " + activity.getClass().getName());
			handler = h;
		}

		public void OnLoginCompleted(boolean result, String wxAccessToken) {
			calls.add("login " + result + " " + wxAccessToken);
		}
	};

	@Before
	public void startQQ() throws Exception {
		// the handler is static in the activity; each test starts as a new process would
		Field api = WXEntryActivity.class.getDeclaredField("_qqAPI");
		api.setAccessible(true);
		// A null receiver works only because the field is static.
		api.set(null, null);
		controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		controller.get().StartQQ("1000", "key", cb);
	}

	@After
	public void destroy() {
		// handler is set only by OnQQInitialized; without that call this line throws.
		handler.Logout();
		controller.pause().stop().destroy();
	}

	/**
	 * The stub reads all three token arrays by the same index, so tokens needs at least as many
	 * values as types; the expirations are sized to match and left at zero.
	 */
	static Intent answer(String kind, int flag, int[] types, String... tokens) {
		return new Intent().putExtra("msdk_ret", kind).putExtra("flag", flag).putExtra("open_id", "open-1")
				.putExtra("token_type", types).putExtra("token_value", tokens)
				.putExtra("token_expiration", new long[types.length]);
	}

	static int msdkLogs(String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDK")) {
			n += item.msg.equals(msg) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startQQOnceThenLoginAnswersReachCallback() {
		// A second StartQQ on the same activity gives no second init line.
		controller.get().StartQQ("1000", "key", cb);
		handler.Login();
		assertEquals(1, msdkLogs("WGLogin ePlatform_QQ"));
		controller.newIntent(answer("login", 0, new int[] { 1, 3 }, "pay", "tok-3"));
		controller.newIntent(answer("login", 0, new int[] { 3, 1, 5 }, "tok-3", "pay", "tok-5"));
		// The expected "login false " ends in an empty string, so a failed login is expected to
		// report "" rather than null as its token.
		controller.newIntent(answer("login", 1001, new int[] { 3 }, "tok-3"));
		assertEquals(Arrays.asList("init " + WXEntryActivity.class.getName(), "login true tok-3", "login true tok-5",
				"login false "), calls);

		Activity duplicate = Robolectric.setupActivity(WXEntryActivity.class);
		// The stub still holds the first activity, so IsDifferentActivity is true; the duplicate
		// is expected to finish itself without calling back.
		new QQHandler(duplicate, "1000", "key", cb);
		assertTrue(duplicate.isFinishing());
		assertEquals(4, calls.size());

		controller.pause().stop().destroy();
		// Destroying cleared the stub's activity, so this new instance is not taken as a different
		// one.
		controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		controller.get().StartQQ("1000", "key", cb);
		controller.newIntent(answer("login", 0, new int[] { 3 }, "tok-4"));
		assertEquals(Arrays.asList("init " + WXEntryActivity.class.getName(), "login true tok-4"), calls.subList(4, 6));
	}

	@Test
	public void resumeMoreThan1800SecondsAfterPauseLogsInWithLocalInfo() {
		controller.newIntent(answer("login", 0, new int[] { 3 }, "tok-3"));
		controller.pause();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1800));
		controller.resume().pause();
		// Resuming 1800 s after the pause gave no local login; 1801 s does, and the stub replays
		// the stored tok-3 login to the callback.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1801));
		controller.resume();
		assertEquals(2, msdkLogs("onPause"));
		assertEquals(1, msdkLogs("WGLoginWithLocalInfo"));
		assertEquals(Arrays.asList("login true tok-3", "login true tok-3"), calls.subList(1, calls.size()));
	}

	@Test
	public void wakeupAndSwitchKeepOrEndLogin() {
		controller.newIntent(answer("login", 0, new int[] { 3 }, "tok-3"));
		controller.newIntent(answer("wakeup", 0, new int[0]));
		handler.SwitchAccount(true);
		assertEquals(0, msdkLogs("WGLogout"));
		controller.newIntent(answer("wakeup", 3001, new int[0]));
		assertEquals(1, msdkLogs("WGLogout"));
		handler.SwitchAccount(true);
		assertEquals(2, msdkLogs("WGLogout"));

		String crash = handler.new QQHandleCallbacks().OnCrashExtMessageNotify();
		assertTrue(crash, crash.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void pushClickForwardsToLaunchActivity() {
		for (Activity push : Arrays.asList(Robolectric.setupActivity(com.zenvinex.mm.Soak.push.ForwardActivity.class),
				Robolectric.setupActivity(com.zenvinex.qihoo.Soak.push.ForwardActivity.class))) {
			assertTrue(push.isFinishing());
			assertEquals(CustomUnityPlayer.class.getName(),
					shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
