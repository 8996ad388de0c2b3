// Stand-in for the 360 SDK's entry point, a sign-in and social service that can't be had here.
// Work is refused before init; invokeActivity shows ContainerActivity with the request; both
// answer the callback with the request's extras as JSON.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public final class Matrix {
	private static final String TAG = "Matrix";
	private static boolean initialized;

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity.getClass().getName());
		initialized = true;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		callback.onFinished(answer(intent));
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		String answer = answer(intent);
		context.startActivity(new Intent(intent).setClass(context, ContainerActivity.class));
		callback.onFinished(answer);
	}

	private static String answer(Intent intent) {
		if (!initialized) {
			throw new IllegalStateException("Matrix.init was not called");
		}
		JSONObject json = new JSONObject();
		Bundle extras = intent.getExtras();
		try {
			for (String key : extras.keySet()) {
				json.put(key, JSONObject.wrap(extras.get(key)));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}
}
