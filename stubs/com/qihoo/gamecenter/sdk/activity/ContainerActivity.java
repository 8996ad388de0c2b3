// Stand-in for the 360 SDK's activity, a sign-in and social service that can't be had here: it
// only shows the request that started it.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ContainerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Matrix", "ContainerActivity " + getIntent().getExtras());
	}
}
