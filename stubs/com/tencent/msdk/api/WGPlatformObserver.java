// Stand-in for Tencent MSDK's observer, told of each answer.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet relationRet);

	void OnLocationNotify(RelationRet relationRet);

	void OnFeedbackNotify(int flag, String desc);

	String OnCrashExtMessageNotify();
}
