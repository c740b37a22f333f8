/*
 * Keeps HTTP downloads as files under one directory, chosen at construction as external storage or
 * the app's files directory plus a namespace. Every URI is mapped to a single file name by
 * fileNameFrom, and download, exists, getPath and getFile all use that name, so a lookup finds
 * exactly what download wrote. download copies the response body into a ".download" file first and
 * renames it to the final name only after the copy loop ends, so a body cut off by an error stays
 * under the temporary name.
 */
package com.renmera.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;
import com.dortefen.android.lib.util.net.HttpClientUtils;
import com.dortefen.android.lib.util.net.HttpEntityUtils;
import com.dortefen.android.lib.util.net.NetworkProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileCache {

	private static final String				logTag	= TagUtils.buildTag(FileCache.class);

	public static enum StorageType {
		External, Internal
	}

	/**
	 * Set once by the constructor; every cached path is this directory, the separator and a name
	 * from fileNameFrom.
	 */
	File									rootDir;

	public FileCache(Context context, StorageType type, String namespace) {

		File base = null;
		switch (type) {
			case External:
				base = Environment.getExternalStorageDirectory();
				break;
			case Internal:
				base = context.getFilesDir();
				break;
			default:
				throw new RuntimeException("the type=" + type + " is not supoort");
		}

		// ensureDir uses mkdirs, which also creates missing parents, so a namespace with
		// separators such as "a/b" gives nested directories.
		File d = new File(base, namespace);
		ensureDir(d);
		this.rootDir = d;
	}

	private File resolveFile(String name) {
		return new File(rootDir.toString() + File.separator + name);
	}

	private static final void ensureDir(File f) {
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	private String fileNameFrom(Uri uri) {
		String url = uri.toString();
		int pos = url.indexOf("?");
		if (pos != -1) {
			url = url.substring(0, pos);
		}
		pos = url.lastIndexOf("/");
		if (pos > 0 && pos < url.length() - 1) {
			url = url.substring(pos + 1);
		}
		return Uri.encode(url);
	}

	/**
	 * This operation is slow and synchronous.
	 */
	public void download(Uri uri, boolean hasRetry) {
		InputStream inStream = null;
		OutputStream outStream = null;
		// A leftover temporary file from an earlier attempt is deleted, so the new body is not
		// mixed with old bytes.
		File targetFile = resolveFile(fileNameFrom(uri) + ".download");
		if (targetFile.exists()) {
			targetFile.delete();
		}

		HttpGet httpGet = null;
		try {
			DefaultHttpClient httpClient = HttpClientUtils.createClient();
			httpGet = new HttpGet(uri.toString());
			httpGet.setHeader("Accept-Encoding", "gzip,deflate");
			httpGet.getParams().setParameter("com.dortefen.has-retry", hasRetry);
			NetworkProxy.applyProxy(httpGet);
			// The response is element 0 of the array that executeWithRetry returns.
			HttpResponse httpResp = (HttpResponse) NetworkProxy.executeWithRetry(httpClient, httpGet, true)[0];
			if (httpResp == null) {
				throw new IOException("Apache HTTPClient encountered an error. No response, try again.");
			}
			// Only status 200 opens the output; for any other status outStream stays null, so
			// nothing is written and nothing is renamed.
			if (HttpStatus.SC_OK == httpResp.getStatusLine().getStatusCode()) {
				inStream = HttpEntityUtils.getUnzippedStream(httpResp.getEntity());
				outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
				byte[] buffer = new byte[1024];
				int length = -1;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((length = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, length);
				}
			}
			if (outStream != null) {
				outStream.flush();
				outStream.close();
				// The finished copy moves to the name that getFile and exists look up.
				targetFile.renameTo(resolveFile(fileNameFrom(uri)));
			}
		} catch (MalformedURLException e) {
			Logger.error(logTag, "======1=====", e);
		} catch (IOException e) {
			Logger.error(logTag, "======2=====", e);
		}catch (Exception e) {
			Logger.error(logTag, "=====3======", e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if (httpGet != null) {
				// Aborting the request releases the connection whether or not the body was read.
				httpGet.abort();
			}
		}
	}

	public boolean exists(Uri uri) {
		return getFile(uri).exists();
	}

	/**
	 * Builds the same path as getFile without creating a File.
	 */
	public String getPath(Uri uri) {
		String name = fileNameFrom(uri);
		return rootDir.toString() + File.separator + name;
	}

	public File getFile(Uri uri) {
		return new File(rootDir.toString() + File.separator + fileNameFrom(uri));
	}

}
