/*
 * Decodes images on a cached thread pool, one task per call, and reports each result with its URL
 * through LoadCallback. Each task either decodes the URL string directly as a file path or first
 * makes sure the image is in the shared ImageCache and decodes the cached file.
 */
package com.dortefen.appcommons.image2;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortefen.android.lib.util.image.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	public interface LoadCallback {
		public void onBitmapLoaded(String url, Bitmap bitmap);
	}
	private boolean useRawUrl;
	private boolean sampled;
	private int reqWidth;
	private int reqHeight;
	private ExecutorService executor;
	private void ensureExecutor() {
		if (executor == null) {
			// Created on the first loadBitmap call. A cached pool starts each task at once and
			// reuses idle threads.
			executor = Executors.newCachedThreadPool();
		}
	}
	public void loadBitmap(String url, LoadCallback cb, int size) {
		if (executor == null) {
			ensureExecutor();
		}
		DecodeRequest request = new DecodeRequest(url, cb, size);
		LoadTask task = new LoadTask(request);
		executor.execute(task);
	}
	private class LoadTask implements Runnable {
		private final DecodeRequest request;
		public LoadTask(DecodeRequest r) {
			request = r;
		}
		@Override
		public void run() {
			ImageCache cache = ImageCache.getInstance();
			DecodeRequest r = request;
			// A request without a callback is skipped entirely, with no fetch or decode.
			if (r == null || r.callback == null) {
				return;
			}
			String path;
			// When set, the URL is treated as a local file path and the cache is bypassed.
			if (useRawUrl) {
				path = r.url;
			} else {
				Uri uri = Uri.parse(r.url);
				if (!cache.isCached(uri)) {
					cache.prefetch(uri);
				}
				path = cache.pathFor(uri);
			}
			Bitmap bitmap = null;
			// Decode failures are swallowed, so the callback receives null instead.
			try {
				if (sampled) {
					bitmap = BitmapUtils.decodeScaled(path, reqWidth, reqHeight);
				} else {
					bitmap = BitmapUtils.decodeBounded(path, reqWidth, reqHeight);
				}
			} catch (Exception e) {
				// ignore
			}
			// If the thread was interrupted, the bitmap is recycled and the callback is not
			// called.
			if (Thread.currentThread().isInterrupted()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			} else {
				// Runs on the pool thread, not the thread that called loadBitmap.
				r.callback.onBitmapLoaded(r.url, bitmap);
			}
		}
	}
	private static class DecodeRequest {
		String url;
		LoadCallback callback;
		int size;
		DecodeRequest(String url, LoadCallback cb, int size) {
			this.url = url;
			callback = cb;
			this.size = size;
		}
	}
}
