/*
 * Tests the qihoo store build's WXEntryActivity against the 360 SDK stub, whose Matrix answers
 * every request with that request's own extras as JSON, so each test reads back what the activity
 * put in its request. Requests that show the SDK's screen are also checked through the intent
 * started at ContainerActivity. The last test counts EgameAgent log lines to see that each pause
 * and resume is reported.
 */
package com.zenvinex.qihoo.Soak.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QihooTest {
	/**
	 * JUnit builds a new test object for each test, so every test gets its own created and resumed
	 * activity.
	 */
	final WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
	final List<JSONObject> answers = new ArrayList<JSONObject>();
	final IDispatcherCallback cb = new IDispatcherCallback() {
		public void onFinished(String data) {
			try {
				answers.add(new JSONObject(data));
			} catch (Exception e) {
				// An answer that is not JSON fails the test, with the raw text as the message.
				throw new AssertionError(data, e);
			}
		}
	};

	static int logs(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.equals(msg) ? 1 : 0;
		}
		return n;
	}

	Intent shown() {
		// getNextStartedActivity takes the oldest start off a queue, so calling this after each
		// request checks the starts one by one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void login360InitialisesMatrixOncePerActivity() throws Exception {
		activity.Login360(true, cb);
		activity.Login360(false, cb);
		Robolectric.setupActivity(WXEntryActivity.class).Login360(true, cb);
		// The stub's init flag is shared by all activities, yet two inits are expected from three
		// calls on two activities: one init per activity instance.
		assertEquals(2, logs("Matrix", "init " + WXEntryActivity.class.getName()));
		assertEquals(257, answers.get(0).getInt("function_code"));
		assertTrue(answers.get(0).getBoolean("social_share_debug"));
		assertFalse(answers.get(1).getBoolean("social_share_debug"));
	}

	@Test
	public void getFriendsSendsStartAndCount() throws Exception {
		activity.GetFriends(20, 10, cb);
		assertEquals(522, answers.get(0).getInt("function_code"));
		assertEquals("20", answers.get(0).getString("start"));
		assertEquals("10", answers.get(0).getString("count"));
	}

	@Test
	public void shareShowsContainerWithPictureOnlyWhenGiven() throws Exception {
		activity.Share("Title", "Desc", "/sdcard/shot.png", cb);
		assertEquals("/sdcard/shot.png", shown().getStringExtra("share_pic"));
		activity.Share("Title", "Desc", null, cb);
		// Without a picture path the extra must be absent altogether, not present with a null
		// value.
		assertFalse(shown().hasExtra("share_pic"));
		JSONObject share = answers.get(0);
		assertEquals(2069, share.getInt("function_code"));
		assertEquals("Title", share.getString("share_title"));
		assertEquals("Desc", share.getString("share_desc"));
		assertEquals("/drawable/notificationicon.png", share.getString("share_icon"));
		assertFalse(answers.get(1).has("share_pic"));
	}

	@Test
	public void inviteShowsContainerWithMessage() throws Exception {
		activity.Invite("Join me", cb);
		assertEquals("Join me", shown().getStringExtra("sms"));
		assertEquals(526, answers.get(0).getInt("function_code"));
		assertEquals("Join me", answers.get(0).getString("sms"));
	}

	@Test
	public void registerScoreSendsScoreAndBoard() throws Exception {
		activity.RegisterScore("board-1", 1500, cb);
		assertEquals(516, answers.get(0).getInt("function_code"));
		assertEquals("1500", answers.get(0).getString("score"));
		assertEquals("board-1", answers.get(0).getString("topnid"));
	}

	@Test
	public void egameHearsEachPauseAndResume() {
		for (Class<? extends Activity> type : Arrays.asList(WXEntryActivity.class,
				com.zenvinex.ayx.Soak.wxapi.WXEntryActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			// Cleared after setup so that the resume done by setup is not counted; pause, resume,
			// pause then gives 2 and 1.
			ShadowLog.clear();
			controller.pause().resume().pause();
			assertEquals(2, logs("EgameAgent", "onPause " + type.getName()));
			assertEquals(1, logs("EgameAgent", "onResume " + type.getName()));
		}
	}
}
