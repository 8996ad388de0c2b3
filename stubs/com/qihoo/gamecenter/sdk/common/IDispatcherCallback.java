// Stand-in for the 360 SDK's callback: it gets the answer as JSON.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
