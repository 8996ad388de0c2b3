/*
 * Unity player activity that also reports pause and resume to EgameAgent, each after the
 * superclass call.
 */
package com.zenvinex.ayx.Soak.wxapi;

import cn.egame.terminal.sdk.log.EgameAgent;

import com.zenvinex.android.CustomUnityPlayer;

public class WXEntryActivity extends CustomUnityPlayer {
	protected void onPause() {
        super.onPause();
        EgameAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        EgameAgent.onResume(this);
    }
}
