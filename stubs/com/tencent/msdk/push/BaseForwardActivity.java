// Stand-in for Tencent MSDK's push-click activity: it forwards the click to the app's launch
// activity and finishes.
package com.tencent.msdk.push;

import android.app.Activity;
import android.os.Bundle;

public class BaseForwardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
				.putExtras(getIntent()));
		finish();
	}
}
