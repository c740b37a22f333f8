/*
 * Runs FileCache against a local HttpServer that answers each path first with a 502 and afterwards
 * with a gzipped body, so a single server covers both retry settings. With retry on, the first 502
 * is followed by a second request that gets the content, which must land unpacked in the cache
 * directory under the name of the URI's last path segment. With retry off, the single 502 must
 * leave no file.
 */
package com.renmera.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileCache downloads by URI (gzip unpacked, retried on a 502 when asked) and finds the file by the URI's name. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	@Test
	public void downloadsWithRetry() throws Exception {
		final byte[] image = "图片的内容".getBytes("UTF-8");
		final Set<String> asked = ConcurrentHashMap.newKeySet();
		// Port 0 lets the system choose a free port, which getAddress reports back for the base
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// each path fails once with 502 Bad Gateway, then answers gzipped
		server.createContext("/", ex -> {
			// Set.add is true only the first time a path is seen, so the first request to each
			// path gets the 502 and every later one gets the content; the concurrent set is there
			// because requests are handled off the test thread.
			if (asked.add(ex.getRequestURI().getPath())) {
				// A length of -1 sends the 502 with no body.
				ex.sendResponseHeaders(502, -1);
			} else {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(image);
				}
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
				// The declared length is the compressed size, matching the bytes written below.
				ex.sendResponseHeaders(200, zipped.size());
				try (OutputStream out = ex.getResponseBody()) {
					out.write(zipped.toByteArray());
				}
			}
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
			FileCache cache = new FileCache(RuntimeEnvironment.getApplication(), FileCache.StorageType.Internal, "home/share");
			Uri uri = Uri.parse(base + "share.png?v=2");
			assertFalse(cache.exists(uri));
			cache.download(uri, true);
			assertTrue(cache.exists(uri));
			// The query "?v=2" plays no part in the name: the file is share.png inside the
			// home/share directory given to the constructor.
			assertTrue(cache.getPath(uri).endsWith("/home/share/share.png"));
			// Compares against the uncompressed bytes, so the gzip Content-Encoding must have been
			// undone on the way to disk.
			assertArrayEquals(image, Files.readAllBytes(Paths.get(cache.getPath(uri))));
			// without retry the 502 leaves nothing
			Uri once = Uri.parse(base + "once.png");
			cache.download(once, false);
			assertFalse(cache.exists(once));
		} finally {
			server.stop(0);
		}
	}
}
