/*
 * Reads the default proxy once, when built; with no proxy set, host is empty or null and port is
 * "-1".
 */
package com.zentero.framework.http;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * The device's current proxy. An empty host means no proxy.
 */
final class ProxySettings {

	boolean useProxy;
	String host;
	String port;

	ProxySettings(Context context) {
		host = Proxy.getDefaultHost();
		port = Integer.toString(Proxy.getDefaultPort());
		useProxy = !TextUtils.isEmpty(host);
	}
}
