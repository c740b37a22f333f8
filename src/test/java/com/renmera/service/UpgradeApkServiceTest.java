/*
 * Exercises the APK upgrade service under Robolectric against real HTTP. Each test starts the
 * service through startService with a download URL and an optional MD5, waits for it to finish,
 * then checks the saved file, the started install activity, the latest toast and the posted
 * notifications. The before step mounts a shadow external storage and deletes both the finished
 * file and its ".download" partial. It also keeps the bytes the URL currently serves in served,
 * which the resume and whole-file tests compare against.
 */
package com.renmera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renmera.Screen;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The upgrade service: downloads the stand-in's APK with resume by Range and the MD5 check, then the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeApkServiceTest {

	private static final String URL = "http://api.example/download/renmera-1.0.2.0.apk";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ApkDownloader downloader = ApkDownloader.getInstance(ApkStorage.apkDirectory);
	/**
	 * The finished file's path comes from the downloader itself, so the test checks the same name
	 * the service writes; partial is that name with ".download" added.
	 */
	private final File apk = downloader.getFile(downloader.getFileName(Uri.parse(URL)));
	private final File partial = downloader.getFile(apk.getName() + ".download");
	private byte[] served;

	@Before
	public void sdcard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's StatFs shadow then reports 25600 blocks for the storage root, every one of
		// them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 25600, 25600);
		apk.getParentFile().mkdirs();
		apk.delete();
		partial.delete();
		Screen.await(() -> true);
		// The reference bytes are fetched straight from the URL, outside the service. The resume
		// test slices them from offset 100000, which throws unless they are at least that long.
		try (InputStream in = new URL(URL).openStream()) {
			served = in.readAllBytes();
		}
	}

	private void startService(String url, String md5) {
		// md5 may be null, as in the tests that give no checksum; startCommand(0, 1) hands the
		// intent over once, with no flags and start id 1.
		Intent intent = new Intent(app, UpgradeApkService.class).putExtra("work_style", 2).putExtra("apk_down_path", url);
		Robolectric.buildService(UpgradeApkService.class, intent.putExtra("md5", md5)).create().startCommand(0, 1);
	}

	@Test
	public void resumesPartialDownloadThenInstalls() throws Exception {
		// what is on disk stays: only the rest is fetched
		Files.write(partial.toPath(), new byte[100000]);
		startService(URL, null);
		// Peeking leaves the started activity queued, so getNextStartedActivity on the next line
		// still returns it.
		Screen.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must carry the finished file's path, not the partial's.
		assertEquals(apk.getPath(), install.getData().getPath());
		byte[] got = Files.readAllBytes(apk.toPath());
		// With md5 null, the file is checked only by content. Its first 100000 bytes must still be
		// the zeros written before the start and the rest must be the served bytes from offset
		// 100000 on, so a download that restarted from zero would fail here.
		assertArrayEquals(new byte[100000], Arrays.copyOf(got, 100000));
		assertArrayEquals(Arrays.copyOfRange(served, 100000, served.length), Arrays.copyOfRange(got, 100000, got.length));
		assertEquals("下载成功，安装中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesFileWithOtherMd5() {
		// An MD5 that the served bytes are expected not to match, so the finished download must be
		// treated as failed.
		startService(URL, "0123456789abcdef0123456789abcdef");
		Screen.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 18 must still be posted after the failure.
		assertNotNull(shadowOf(manager).getNotification(18));
		// the refused file is not kept under the APK's name, where the next start would take it as downloaded
		assertFalse(apk.exists());
	}

	@Test
	public void downloadsWhereServerIgnoresRangeCompressesOrSendsNoLength() throws Exception {
		// asked counts requests, so the test can show each file came in one request even though a
		// partial was on disk.
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the whole file with 200 whatever the Range; gzipped when gzip is accepted; under /stream/ with no Content-Length
		server.createContext("/", ex -> {
			asked.incrementAndGet();
			byte[] body = served;
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(served);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// With HttpServer a length of 0 means chunked transfer with no Content-Length, which
			// is how the /stream/ URL answers; otherwise the exact body size is sent. The status
			// is 200 even when a Range was asked for.
			ex.sendResponseHeaders(200, ex.getRequestURI().getPath().startsWith("/stream/") ? 0 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			for (String url : new String[] { base + "/full/renmera-full.apk", base + "/stream/renmera-stream.apk" }) {
				File file = downloader.getFile(downloader.getFileName(Uri.parse(url)));
				file.delete();
				// a partial file from an earlier try, which the server's whole answer replaces
				Files.write(downloader.getFile(file.getName() + ".download").toPath(), new byte[100000]);
				// Resetting toasts makes the wait below see only this URL's toast, not the
				// previous one's.
				ShadowToast.reset();
				startService(url, null);
				Screen.await(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(url, "下载成功，安装中", ShadowToast.getTextOfLatestToast());
				assertEquals(file.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
				// The saved file must equal served exactly: the partial's zeros are gone, and a
				// gzipped answer must still end up as the uncompressed bytes.
				assertArrayEquals(served, Files.readAllBytes(file.toPath()));
				// getAndSet(0) reads this URL's count and clears it for the next URL.
				assertEquals(url, 1, asked.getAndSet(0));	// fetched once, not thrown away and fetched again
				file.delete();
			}
		} finally {
			// stop(0) shuts the server down without delay, even after a failed assertion.
			server.stop(0);
		}
	}
}
