// Stand-in for the Egame analytics agent, a service that can't be had here: it logs each report.
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

public final class EgameAgent {
	private static final String TAG = "EgameAgent";

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}
}
