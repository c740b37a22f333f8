package com.dortefen.appcommons.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.SharePersistentUtils;
import com.dortefen.appcommons.error.ApiException;
import com.dortefen.appcommons.json.parse.BaseJsonParser;
import com.renmera.application.RenmeRaApplication;
import com.renmera.data.model.ResponseResult;
import com.renmera.data.parser.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's AbstractHttpApi (as ApiClient configures it) against a loopback server answering given statuses. */
@RunWith(RobolectricTestRunner.class)
public class AbstractHttpApiTest {

	private HttpServer server;
	private String base;
	private AbstractHttpApi api;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// /s/CODE answers CODE; /r/N redirects N times, then 200; 201 is gzipped when asked and sets the PPU cookie
		server.createContext("/", ex -> {
			// path[0] is empty because the path starts with a slash. path[1] is the mode and
			// path[2] the number.
			String[] path = ex.getRequestURI().getPath().split("/");
			int n = Integer.parseInt(path[2]);
			// For example, /r/2 gives 302 to /r/1, then 302 to /r/0, then 200.
			int status = path[1].equals("s") ? n : n > 0 ? 302 : 200;
			byte[] body = "{\"code\":0,\"codeMsg\":\"成功\",\"data\":{\"n\":1}}".getBytes(StandardCharsets.UTF_8);
			if (status == 302) {
				ex.getResponseHeaders().set("Location", base + "/r/" + (n - 1));
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			// String.valueOf turns a missing header into "null", so contains() cannot throw.
			if (status == 201 && String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
				ex.getResponseHeaders().set("Set-Cookie", "PPU=UID=42&NAME=x; Path=/");
			}
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The app's own configured client is used, so its gzip, cookie and redirect handling are
		// what is tested.
		api = ((RenmeRaApplication) RuntimeEnvironment.getApplication()).getApi().getHttpApi();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ResponseResult get(String path) throws Exception {
		return (ResponseResult) api.execute(api.createGet(base + path), new ResponseParser());
	}

	@Test
	public void okAndCreatedAreParsed() throws Exception {
		assertEquals("成功", get("/s/200").getCodeMsg());
		// No USERID is stored before the PPU cookie arrives.
		assertEquals("", SharePersistentUtils.getString(RuntimeEnvironment.getApplication(), "USERID"));
		// 201, gzipped (the app's client asks for gzip), with the PPU cookie whose UID is kept
		ResponseResult created = get("/s/201");
		assertEquals(0, created.getCode());
		assertEquals("成功", created.getCodeMsg());
		// The UID field of the PPU cookie is stored as USERID.
		assertEquals("42", SharePersistentUtils.getString(RuntimeEnvironment.getApplication(), "USERID"));
		// a reply that the parser cannot read is an ApiException
		try {
			api.execute(api.createGet(base + "/s/200"), new BaseJsonParser<BaseType>() {
			});
			fail();
		} catch (ApiException e) {
			assertEquals("数据错误，请反馈一下吧", e.getMessage());
		}
	}

	@Test
	public void redirectsAreFollowedUpToThree() throws Exception {
		assertEquals(0, get("/r/3").getCode());
		for (int i = 0; i < 32; i++) {	// as many as the client keeps connections to a host: each redirect gives its own back
			assertEquals(0, get("/r/1").getCode());
		}
		// Four redirects are one more than the three followed. The last 302 surfaces as an
		// AppException whose message names the status.
		try {
			get("/r/4");
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("302"));
		}
	}

	@Test
	public void errorStatusesAreAppExceptions() throws Exception {
		for (int status : new int[] { 400, 401, 403, 404, 500, 504 }) {
			try {
				get("/s/" + status);
				fail("no exception for " + status);
			} catch (AppException e) {
				// Error statuses are AppExceptions but never ApiException, which is for replies
				// the parser cannot read.
				assertFalse(e instanceof ApiException);
			}
		}
	}
}
