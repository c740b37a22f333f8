/*
 * Keeps bitmaps only for list positions inside the current inclusive range [start, end]. loadRange
 * recycles and drops cached bitmaps outside the new range. For each position inside it, loadRange
 * either re-delivers the cached bitmap or asks the source loader to fetch the listener's URL.
 * LoaderHandlerHolder.deliverBitmap checks the range again when a result arrives, so late results
 * for positions that have left it are discarded.
 */
package com.dortefen.appcommons.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.appcommons.image2.AsyncImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按可见范围加载列表图片：范围内的图片后台下载解码，在主线程交给监听者，范围外的释放
 * ImageLoader
 */
public class ImageLoader {

	public interface ImageLoaderListener {
		/** 第position项的图片地址，没有图片返回null */
		String getImageUrl(int position);

		/** 图片送达，source为0表示来自内存，1表示刚加载 */
		void onImageLoaded(int position, Bitmap bitmap, int source);
	}

	final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageLoaderListener listener;
	private final com.dortefen.appcommons.image2.ImageLoader source;
	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * -1/-1 means no range yet, so the first loadRange call only returns early if asked for
	 * exactly (-1, -1).
	 */
	private int start = -1;
	private int end = -1;

	public ImageLoader(ImageLoaderListener listener) {
		this(listener, new AsyncImageLoader());
	}

	public ImageLoader(ImageLoaderListener listener, com.dortefen.appcommons.image2.ImageLoader source) {
		this.listener = listener;
		this.source = source;
	}

	public void loadRange(int s, int e) {
		// Repeated calls with an unchanged range, such as on every scroll event, do nothing.
		if (s == start && e == end) {
			return;
		}
		start = s;
		end = e;
		source.takePendingIds();
		Iterator<Map.Entry<Integer, Bitmap>> it = bitmaps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Bitmap> entry = it.next();
			// Bounds are inclusive: for range 5..9, keys 4 and 10 are recycled and removed, while
			// 5 through 9 stay.
			if (entry.getKey() < s || entry.getKey() > e) {
				if (entry.getValue() != null) {
					entry.getValue().recycle();
				}
				it.remove();
			}
		}
		for (int i = s; i <= e; i++) {
			LoaderHandlerHolder holder = new LoaderHandlerHolder(this, i);
			Bitmap bitmap = bitmaps.get(i);
			if (bitmap != null) {
				new ImageDeliverer(holder).deliver(bitmap);
			} else {
				String url = listener.getImageUrl(i);
				// Positions whose URL is null or empty are skipped, so the listener gets no
				// callback for them.
				if (!TextUtils.isEmpty(url)) {
					source.loadImageOrStore(url, new PostingBitmapListener(holder), i, true);
				}
			}
		}
	}

	static class LoaderHandlerHolder {
		final ImageLoader imageLoader;
		final int position;

		LoaderHandlerHolder(ImageLoader imageLoader, int position) {
			this.imageLoader = imageLoader;
			this.position = position;
		}

		void deliverBitmap(Bitmap bitmap, int source) {
			ImageLoader loader = imageLoader;
			// A result for a position now out of range is dropped. Only a freshly loaded bitmap
			// (source 1) is recycled here; a source 0 bitmap came from the map, which loadRange
			// already cleans up.
			if (position < loader.start || position > loader.end) {
				if (source == 1 && bitmap != null) {
					bitmap.recycle();
				}
				return;
			}
			if (source == 1 && bitmap != null) {
				// Only freshly loaded bitmaps are cached. A different bitmap that is replaced gets
				// recycled; the same instance is kept.
				Bitmap old = loader.bitmaps.put(position, bitmap);
				if (old != null && old != bitmap) {
					old.recycle();
				}
			}
			// Reached even with a null bitmap, so the listener must handle null.
			loader.listener.onImageLoaded(position, bitmap, source);
		}
	}
}
