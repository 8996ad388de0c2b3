// Stand-in for Tencent MSDK's logger: it writes under the SDK's tag.
package com.tencent.msdk.tools;

import android.util.Log;

public final class Logger {
	public static void d(Object msg) {
		Log.d("MSDK", String.valueOf(msg));
	}
}
