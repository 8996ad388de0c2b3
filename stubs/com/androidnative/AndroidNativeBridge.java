// Stand-in for the Unity Android Native plugin's activity, which the engine's host provides: a
// plain Activity, so that the project's Unity activities run without Unity.
package com.androidnative;

import android.app.Activity;

public class AndroidNativeBridge extends Activity {
}
