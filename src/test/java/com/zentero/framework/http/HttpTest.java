package com.zentero.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	final Context context = RuntimeEnvironment.getApplication();
	HttpServer server;
	String url;
	HttpExchange last;
	byte[] lastBody;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			last = exchange;
			lastBody = exchange.getRequestBody().readAllBytes();
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void clientSendsGetAndPostAndReportsLeak() throws Throwable {
		QihooHttpClient client = new QihooHttpClient(context, url, 5000);
		assertEquals(5000, HttpConnectionParams.getSoTimeout(client.getParams()));
		assertEquals("GET /get", EntityUtils.toString(client.execute(new HttpGet(url + "get")).getEntity()));
		HttpPost post = new HttpPost(url + "post");
		post.setEntity(new StringEntity("body"));
		assertEquals("POST /post", EntityUtils.toString(client.execute(post).getEntity()));
		assertEquals("body", new String(lastBody));
		assertEquals("HTTP/1.1", last.getProtocol());
		assertNull(last.getRequestHeaders().getFirst("Expect"));
		client.release();
		client.release();
		client.finalize();
		new QihooHttpClient(context, url, 5000).finalize();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PPHttpClient");
		assertEquals(1, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("Leak found", logs.get(0).msg);
	}

	@Test
	public void clientGoesThroughDeviceProxy() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		try {
			QihooHttpClient client = new QihooHttpClient(context, "http://soak.test/", 5000);
			client.execute(new HttpGet("http://soak.test/via-proxy")).getEntity().consumeContent();
			client.release();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("http://soak.test/via-proxy", last.getRequestURI().toString());
	}

	@Test
	public void protocolAndHttpsScheme() {
		assertEquals(QihooHttpClient.Protocol.HTTPS, QihooHttpClient.parseProtocol("HTTPS://soak.test/"));
		assertEquals(QihooHttpClient.Protocol.HTTP, QihooHttpClient.parseProtocol("soak.test/"));
		QihooHttpClient https = new QihooHttpClient(context, "https://soak.test/", 5000);
		assertSame(SSLSocketFactory.getSocketFactory(),
				https.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory());
	}

	@Test
	public void multipartBodyArrivesWithAllPartsAndReportsProgress() throws Exception {
		final List<String> progress = new ArrayList<String>();
		MultipartEntity entity = new MultipartEntity(new ProgressListener() {
			public void sendRequestProgressMessage(int bytesSent, int totalBytes) {
				progress.add(bytesSent + "/" + totalBytes);
			}
		});
		File file = File.createTempFile("upload", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[] { 0, 1, 2, (byte) 0xff, '\r', '\n' });
		entity.addParam("a", "1");
		entity.addFileParam("file", file, "up.bin", "application/octet-stream");
		entity.addParam("b", "two");
		entity.addStreamParam("s", "s.txt", new ByteArrayInputStream("stream".getBytes()), "text/plain");
		HttpPost post = new HttpPost(url + "upload");
		post.setEntity(entity);
		QihooHttpClient client = new QihooHttpClient(context, url, 5000);
		client.execute(post).getEntity().consumeContent();
		client.release();

		String type = last.getRequestHeaders().getFirst("Content-Type");
		assertTrue(type, type.startsWith("multipart/form-data; boundary="));
		String[] parts = new String(lastBody, StandardCharsets.ISO_8859_1)
				.split("--" + type.substring(type.indexOf('=') + 1), -1);
		assertEquals(Arrays.asList("",
				"\r\nContent-Disposition: form-data; name=\"a\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n1\r\n",
				"\r\nContent-Disposition: form-data; name=\"b\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\ntwo\r\n",
				"\r\nContent-Disposition: form-data; name=\"s\"; filename=\"s.txt\"\r\nContent-Type: text/plain\r\n"
						+ "Content-Transfer-Encoding: 8bit\r\n\r\nstream\r\n",
				"\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.bin\"\r\n"
						+ "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: 8bit\r\n\r\n"
						+ "\u0000\u0001\u0002\u00ff\r\n\r\n",
				"--\r\n"), Arrays.asList(parts));
		int length = lastBody.length;
		assertEquals(length, entity.getContentLength());
		assertEquals(length + "/" + length, progress.get(progress.size() - 1));
		List<String> firstPass = new ArrayList<String>(progress);
		progress.clear();
		entity.writeTo(new ByteArrayOutputStream());
		assertEquals(firstPass, progress);
	}
}
