package com.dortefen.android.lib.util.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests on a WAP APN go through the device's proxy; on any other APN they go direct. */
@RunWith(RobolectricTestRunner.class)
public class NetworkProxyTest {

	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The APN is static, so it is reset to keep later tests from inheriting the last one set
		// here.
		NetworkProxy.setApn(null);
		server.stop(0);
	}

	@Test
	public void wapApnsUseTheProxy() throws Exception {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /x is recorded. Its request-URI string shows whether the request came through a
		// proxy.
		server.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().equals("/x")) {
				seen.add(ex.getRequestURI().toString());
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
		// the device's proxy (android.net.Proxy) is this same server
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the server's own, so proxied requests reach it too.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		DefaultHttpClient client = HttpClientUtils.createClient();
		// The first four are WAP APNs; UNIWAP checks that the match ignores case. cmnet and WIFI
		// go direct.
		for (String apn : new String[] { "cmwap", "UNIWAP", "ctwap", "3gwap", "cmnet", "WIFI" }) {
			NetworkProxy.setApn(apn);
			HttpResponse response = (HttpResponse) NetworkProxy.execute(client, new HttpGet(url))[0];
			response.getEntity().consumeContent();
		}
		// A proxied request carries the full URL and a direct one only the path, so the result is
		// four URLs, then two paths.
		assertEquals(Arrays.asList(url, url, url, url, "/x", "/x"), seen);
	}
}
