/*
 * Contract for loading images by URL into listeners, tracked by request ids.
 */
package com.dortefen.appcommons.image2;

public interface ImageLoader {

	void loadImage(String url, BitmapListener listener, int requestId);
	void loadImageOrStore(String url, BitmapListener listener, int requestId,
			boolean store);
	int[] takePendingIds();
}
