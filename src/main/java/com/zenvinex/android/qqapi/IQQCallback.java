/*
 * Callbacks QQHandler fires after initialization and after login notifications.
 */
package com.zenvinex.android.qqapi;

import android.content.Context;

public interface IQQCallback{
	void OnQQInitialized(Context activity, QQHandler handler);
	void OnLoginCompleted(boolean result, String wxAccessToken);
}
