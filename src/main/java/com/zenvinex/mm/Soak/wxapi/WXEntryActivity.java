/*
 * Adds nothing to CustomUnityPlayer; only provides this package's class.
 */
package com.zenvinex.mm.Soak.wxapi;

import com.zenvinex.android.CustomUnityPlayer;

public class WXEntryActivity extends CustomUnityPlayer
{
}
