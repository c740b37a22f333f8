/*
 * Queues image load requests and serves them in arrival order on one background thread. For each
 * request the thread makes sure the image is in the shared ImageCache, decodes the cached file at
 * the configured width and height, and passes the result to the request's listener.
 * loadImageOrStore starts the thread on first use, then adds a request under the queue lock and
 * wakes the worker. takePendingIds empties the queue and returns the ids of requests the worker
 * has not yet taken.
 */
package com.dortefen.appcommons.image2;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dortefen.android.lib.util.image.BitmapUtils;

import java.util.ArrayList;

public class AsyncImageLoader implements ImageLoader {

	/**
	 * The single worker thread, null until the first request starts it.
	 */
	private Thread worker;
	private boolean stopped;
	/**
	 * FIFO queue that is also the monitor both producers and the worker lock and wait on.
	 */
	private ArrayList<LoadRequest> pendingRequests = new ArrayList<LoadRequest>();
	private int reqWidth;
	private int reqHeight;
	/**
	 * Chooses decodeScaled over decodeBounded in the worker.
	 */
	private boolean scaled;

	private void startWorker() {
		if (worker == null) {
			stopped = false;
			Thread thread = new Thread(new LoadWorker());
			thread.setName("image-loader");
			worker = thread;
			thread.start();
		}
	}

	@Override
	public void loadImage(String url, BitmapListener listener, int requestId) {
		// Intentionally does nothing.
	}

	@Override
	public void loadImageOrStore(String url, BitmapListener listener,
			int requestId, boolean store) {
		// Once stopped is set, requests are dropped.
		if (!stopped) {
			if (worker == null) {
				startWorker();
			}
			synchronized (pendingRequests) {
				LoadRequest r = new LoadRequest(url, listener, requestId, store);
				pendingRequests.add(r);
				// Wakes the worker if it is blocked waiting on an empty queue.
				pendingRequests.notifyAll();
			}
		}
	}

	@Override
	public int[] takePendingIds() {
		synchronized (pendingRequests) {
			// Requests the worker already took are not included. For example, queued ids 4, 7 and
			// 9 give [4, 7, 9] and leave the queue empty, so those requests are never loaded.
			int count = pendingRequests.size();
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				LoadRequest r = pendingRequests.get(i);
				ids[i] = r.id;
			}
			pendingRequests.clear();
			return ids;
		}
	}

	private class LoadWorker implements Runnable {

		@Override
		public void run() {
			Bitmap bitmap = null;
			LoadRequest request;
			ImageCache cache = ImageCache.getInstance();
			while (true) {
				synchronized (pendingRequests) {
					if (stopped) {
						return;
					}
					if (pendingRequests.isEmpty()) {
						try {
							// Releases the lock while waiting. An interrupt is swallowed, and the
							// loop rechecks stopped and the queue.
							pendingRequests.wait();
						} catch (InterruptedException e) {
						}
						continue;
					} else {
						request = pendingRequests.remove(0);
					}
				}
				// Fetch and decode run outside the lock, so new requests can be queued meanwhile.
				Uri uri = Uri.parse(request.url);
				if (!cache.isCached(uri)) {
					// The fetch happens before the listener check, so a request with no listener
					// still fills the cache.
					cache.prefetch(uri);
				}
				if (request == null || request.listener == null) {
					continue;
				}
				// Reset so that a missing cache entry reports null rather than the previous
				// bitmap.
				bitmap = null;
				if (cache.isCached(uri)) {
					String cachedFile = cache.pathFor(uri);
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					if (scaled) {
						bitmap = BitmapUtils.decodeScaled(cachedFile, reqWidth, reqHeight);
					} else {
						bitmap = BitmapUtils.decodeBounded(cachedFile, reqWidth, reqHeight);
					}
				}
				// An interrupt ends the loop without calling the listener.
				if (Thread.currentThread().isInterrupted()) {
					break;
				} else {
					request.listener.onBitmapLoaded(bitmap);
				}
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	private static class LoadRequest {
		String url;
		BitmapListener listener;
		int id;
		boolean store;
		LoadRequest(String u, BitmapListener l, int id, boolean store) {
			url = u;
			listener = l;
			this.id = id;
			this.store = store;
		}
	}
}
