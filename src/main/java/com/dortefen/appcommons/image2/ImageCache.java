/*
 * Downloads images over HTTP and either decodes them into a Bitmap or writes them as files in one
 * cache directory, named by the URL-encoded URI. init must run before getInstance, which throws
 * until init has set the shared static instance. Storing writes to a ".download" temporary file
 * and renames it afterwards, so a partial download never appears under the name that isCached and
 * pathFor check.
 */
package com.dortefen.appcommons.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.android.lib.util.commons.AppPaths;
import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;
import com.dortefen.android.lib.util.net.HttpClientUtils;
import com.dortefen.android.lib.util.net.NetworkProxy;
import com.dortefen.android.lib.util.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache {

	public enum StorageType {
		ExternalDisk, InternalDisk
	}
	public StorageType storageType;
	private DefaultHttpClient httpClient;
	private File cacheDir;
	private static ImageCache instance;
	private static final String LOG_TAG = TagUtils.buildTag(ImageCache.class);

	private static final void mkdirsIfMissing(File f) {
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Uri.encode escapes '/' and other reserved characters, so the whole URI becomes one file name
	 * inside cacheDir.
	 */
	private String encodeKey(Uri uri) {
		return Uri.encode(uri.toString());
	}

	/**
	 * Creates a cache rooted in internal or external storage.
	 */
	private ImageCache(Context context, StorageType type) {
		storageType = type;
		// Internal storage roots the cache in the app's files directory; external storage roots it
		// in the shared external storage directory.
		File rootFile = type == StorageType.InternalDisk ? context
				.getFilesDir() : Environment.getExternalStorageDirectory();
		httpClient = HttpClientUtils.createClient(10);
		File dir = new File(rootFile, AppPaths.mp3Path);
		mkdirsIfMissing(dir);
		cacheDir = dir;
	}

	/**
	 * Returns a decoded Bitmap only when doStore is false; with doStore true it returns null even
	 * on success. It also returns null on a non-200 status, a placeholder response or any
	 * exception.
	 */
	public Bitmap downloadBitmap(Uri uri, boolean doStore) {
		Bitmap bim = null;

		InputStream stream = null;
		try {
			Logger.debug("58", "Requesting: " + uri);
			HttpGet method = new HttpGet(uri.toString());
			NetworkProxy.applyProxy(method);
			HttpResponse response = httpClient.execute(method);
			// the server marks a default (placeholder) response with "isdefault: 1"
			boolean isDefaultReturn = false;
			if (response.containsHeader("isdefault")) {
				Header isDefault = response.getFirstHeader("isdefault");
				Logger.debug(LOG_TAG,
						"isDefault.getValue() : " + isDefault.getValue());
				isDefaultReturn = isDefault.getValue() != null
						&& "1".equals(isDefault.getValue());
			}
			// For example, a 200 response that carries "isdefault: 1" is still treated as a miss,
			// so nothing is decoded or stored.
			if (isDefaultReturn
					|| response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();	// gives the connection back to the pool
				}
				return null;
			}
			stream = response.getEntity().getContent();
			if (doStore) {
				String cacheKey = encodeKey(uri);
				store(cacheKey, stream);
			} else {
				bim = BitmapFactory.decodeStream(stream);
			}
			Logger.debug("58", "Request successful: " + uri);
		} catch (IllegalArgumentException e) {
			Logger.debug("network", "IllegalArgumentException", e);
		} catch (IOException e) {
			Logger.debug("network", "IOException", e);
		} catch (Exception e) {
			Logger.debug("network", "Exception=" + e);
		} finally {
			// Closing the content stream here runs on every path, including after a failed decode
			// or store.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			Logger.debug("58", "Request finished: " + uri);
		}
		return bim;
	}

	public File fileFor(String cacheKey) {
		return new File(cacheDir.toString() + File.separator + cacheKey);
	}

	public void prefetch(Uri uri) {
		downloadBitmap(uri, true);
	}

	/**
	 * Copies the stream in 2048-byte chunks into the temporary file, then renames it to the key's
	 * file name.
	 */
	public void store(String cacheKey, InputStream inputStream) {
		int numBytes = 0;

		Logger.debug("58", "store: " + cacheKey);
		InputStream bis = new BufferedInputStream(inputStream);
		File tmpFile = fileFor(cacheKey + ".download");
		OutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
			byte[] buff = new byte[2048];
			for (int count; (count = bis.read(buff)) > 0;) {
				// Interrupting the calling thread cancels the copy: the thrown IOException reaches
				// the handler below, which deletes the partial temporary file.
				if (Thread.currentThread().isInterrupted()) {
					bos.close();
					throw new IOException("the download is canceled!");
				}
				bos.write(buff, 0, count);
				numBytes += count;
			}
			bos.close();
			// The rename happens only after the output is closed, so the final file already holds
			// all written bytes.
			tmpFile.renameTo(fileFor(cacheKey));
			Logger.debug("network", "store complete: " + cacheKey);
		} catch (IOException e) {
			Logger.debug("network", "store failed to store: " + cacheKey, e);
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {

				}
			}
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

		} catch (Exception e) {
			Logger.debug("network", "store failed to store: " + cacheKey, e);
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {

				}
			}

		}
	}

	/**
	 * Throws until init has been called at least once.
	 */
	public static ImageCache getInstance() {
		if (instance == null) {
			throw new RuntimeException("the ImageLoaderUtils is null");
		}
		return instance;
	}

	public static void init(Context context) {
		// If querying the state throws, state stays MEDIA_REMOVED and the choice falls to the
		// free-space test.
		String state = Environment.MEDIA_REMOVED;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			instance = new ImageCache(context, StorageType.ExternalDisk);
		} else if (StorageUtils.getAvailableSizeMb(context.getFilesDir()) > 500) {
			instance = new ImageCache(context, StorageType.InternalDisk);
		} else {
			instance = new ImageCache(context, StorageType.ExternalDisk);
		}
	}

	public void createCacheDir() {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Checks the same path that store renames to, so a file still named ".download" does not count
	 * as cached.
	 */
	public boolean isCached(Uri u) {
		return fileFor(encodeKey(u)).exists();
	}

	public String pathFor(Uri u) {
		return cacheDir.toString() + File.separator + encodeKey(u);
	}
}
