/*
 * Apache DefaultHttpClient set up entirely in the constructor: a proxy from ProxySettings when its
 * host is non-empty, connect and socket timeouts both set to the given value, an 8192-byte socket
 * buffer, no circular redirects, HTTP/1.1 and UTF-8 content charset. For URLs starting with
 * "https" it also registers an https scheme on port 443 using the default SSLSocketFactory.
 * createHttpParams turns off Expect: 100-continue. release shuts the connection manager down once,
 * and finalize logs a stored trace if release was never called.
 */
package com.zentero.framework.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.security.KeyStore;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.zentero.framework.LogUtil;

public final class QihooHttpClient extends DefaultHttpClient {

    public static enum Protocol {
        HTTP, HTTPS
    }

    public static Protocol parseProtocol(String serviceUrl) {
        if (serviceUrl.toLowerCase(Locale.US).startsWith("https")) {
            return Protocol.HTTPS;
        } else {
            return Protocol.HTTP;
        }
    }

    // non-null until release() is called; logged from finalize() to report a leaked client
    private RuntimeException leakTrace = new IllegalStateException(
            "QihooHttpClient created and never closed");

    private boolean useProxy;
    private String proxyHost;
    private String proxyPort;

    public QihooHttpClient(Context context, String serviceUrl, int timeOut) {
        this(context, parseProtocol(serviceUrl), null, timeOut);
    }

    private QihooHttpClient(Context context, Protocol protocol, String isFirst, int timeOut) {
        super();
        HttpParams params = getParams();
        ProxySettings proxySettings = new ProxySettings(context);
        useProxy = proxySettings.useProxy;
        proxyHost = proxySettings.host;
        proxyPort = proxySettings.port;
        // The proxy is applied only for a non-empty host, and the port string must then parse as
        // an integer, or NumberFormatException leaves the constructor.
        if (TextUtils.isEmpty(proxyHost) == false) {
            HttpHost httpHost = new HttpHost(proxyHost, Integer
                    .parseInt(proxyPort));
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
        }
        // The same value serves as both the connect timeout and the socket read timeout, in
        // milliseconds.
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        params.setParameter("http.protocol.allow-circular-redirects", false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        String userAgent = null;
        if (TextUtils.isEmpty(userAgent) == false) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        if (protocol == Protocol.HTTP) {
        } else if (protocol == Protocol.HTTPS) {
            // Any exception while setting up the https scheme is only logged, and construction
            // still completes.
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                trustStore.load(null, null);
                SchemeRegistry sr = getConnectionManager()
                        .getSchemeRegistry();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    LogUtil.warn("PPHttpClient", "system api level lower than API 8 FROYO");
                    sr.register(new Scheme("https", SSLSocketFactory
                            .getSocketFactory(), 443));
                } else {
                    sr.register(new Scheme("https", SSLSocketFactory
                            .getSocketFactory(), 443));
                }
            } catch (Exception e) {
                LogUtil.error("PPHttpClient", "Exception", e);
            }
        }
    }

    /**
     * Safe to call repeatedly: after the first call leakTrace is null, so later calls do nothing.
     */
    public final void release() {
        if (this.leakTrace != null) {
            getConnectionManager().shutdown();
            this.leakTrace = null;
        }
    }

    /**
     * DefaultHttpClient calls this when its parameters are first created, so every request sends
     * its body without waiting for a 100-continue reply.
     */
    protected final HttpParams createHttpParams() {
        HttpParams params = super.createHttpParams();
        HttpProtocolParams.setUseExpectContinue(params, false);
        return params;
    }

    /**
     * Runs at garbage collection; a non-null leakTrace means release was never called, and its
     * stack trace shows where the client was created.
     */
    protected final void finalize() throws Throwable {
        super.finalize();
        if (this.leakTrace != null) {
            LogUtil.error("PPHttpClient", "Leak found",
                    this.leakTrace);
        }
    }

}
