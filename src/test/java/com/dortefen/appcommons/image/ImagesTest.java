package com.dortefen.appcommons.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.android.lib.util.image.BitmapUtils;
import com.dortefen.appcommons.image2.AsyncImageLoader;
import com.dortefen.appcommons.image2.BitmapLoader;
import com.dortefen.appcommons.image2.ImageCache;
import com.renmera.Screen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	/** A caller's adapter: items are image URLs (null: none); each page/row shows its delivered bitmap. */
	public static class Urls extends BaseListAdapter<String> implements VisibleRangeAdapter, VisibleRangeAdapterMany {
		public final List<String> got = new ArrayList<String>();
		public final Map<Integer, Bitmap> shown = new HashMap<Integer, Bitmap>();
		public String range;

		public Urls(String... urls) {
			items = Arrays.asList(urls);
		}

		public String getImageUrl(int position) {
			return getItem(position);
		}

		public void onImageLoaded(int position, Bitmap bitmap, int source) {
			// Delivery must happen on the main thread.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			// Recorded as position:source. In these tests, source 1 is a fresh load and 0 is from
			// memory.
			got.add(position + ":" + source);
			shown.put(position, bitmap);
			notifyDataSetChanged();
		}

		@Override
		public void loadRange(int s, int e) {
			range = s + "-" + e;
			super.loadRange(s, e);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView v = new ImageView(parent.getContext());
			v.setMinimumWidth(100);
			v.setMinimumHeight(100);
			v.setImageBitmap(shown.get(position));
			return v;
		}
	}

	public static String url(String name) {	// each new: never cached before
		return "http://api.example/img/lib2/" + System.nanoTime() + name;
	}

	@Test
	public void cacheStoresByUriAndLoadersDecodeFromItButNotAMissingImage() {
		String url = url(".png");
		Uri uri = Uri.parse(url);
		ImageCache cache = ImageCache.getInstance();
		assertFalse(cache.isCached(uri));
		Map<String, Bitmap> got = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		new BitmapLoader().loadBitmap(url, (u, b) -> got.put(u, b), 0);
		Screen.await(() -> got.containsKey(url));
		assertEquals(48, got.get(url).getWidth());
		assertTrue(cache.isCached(uri));
		assertTrue(new File(cache.pathFor(uri)).length() > 0);
		// The async loader, asked for the same URL, must give the same pixels.
		new AsyncImageLoader().loadImageOrStore(url, b -> got.put("async", b), 1, true);
		Screen.await(() -> got.containsKey("async"));
		assertEquals(got.get(url).getPixel(5, 5), got.get("async").getPixel(5, 5));
		assertEquals(48, cache.downloadBitmap(uri, false).getHeight());
		String missing = url(".jpg");	// the backend answers 404
		new AsyncImageLoader().loadImageOrStore(missing, b -> got.put("missing", b), 1, true);
		Screen.await(() -> got.containsKey("missing"));
		// A failed download delivers null and leaves nothing cached.
		assertNull(got.get("missing"));
		assertFalse(cache.isCached(Uri.parse(missing)));
		for (int i = 0; i < 32; i++) {	// as many misses as the client keeps connections to a host: each gives its own back
			assertNull(cache.downloadBitmap(Uri.parse(missing), false));
		}
		// After all those misses a cached image still loads, so no miss kept its connection.
		assertEquals(48, cache.downloadBitmap(uri, false).getHeight());
	}

	@Test
	public void listLoaderKeepsOnlyTheRangeItWasGiven() {
		String[] urls = new String[10];
		for (int i = 0; i < urls.length; i++) {
			// Position 2 has no image and gets no delivery, so range 0-3 gives only three
			// deliveries.
			urls[i] = i == 2 ? null : url("/" + i + ".png");
		}
		Urls adapter = new Urls(urls);
		adapter.loadRange(0, 3);
		Screen.await(() -> adapter.got.size() == 3);
		assertEquals("[0:1, 1:1, 3:1]", adapter.got.toString());
		Bitmap first = adapter.shown.get(0);
		adapter.got.clear();
		adapter.loadRange(1, 4);	// 1 and 3 from memory, 4 loaded, 0 released
		Screen.await(() -> adapter.got.size() == 3);
		assertEquals("[1:0, 3:0, 4:1]", adapter.got.toString());
		// A bitmap released by leaving the range is recycled, so nothing may keep drawing it.
		assertTrue(first.isRecycled());
		adapter.got.clear();
		adapter.loadRange(5, 6);	// left before its images arrive
		adapter.loadRange(7, 7);
		Screen.await(() -> adapter.got.contains("7:1"));
		// Ranges left before their images arrive deliver nothing, so only 7 arrives.
		assertEquals("[7:1]", adapter.got.toString());
	}

	@Test
	public void bitmapUtilsSampleToTheRequestedSize() throws Exception {
		File file = File.createTempFile("wide", ".png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		String path = file.getPath();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.outWidth = 400;
		bounds.outHeight = 200;
		// With both limits at -1 there is no sampling.
		assertEquals(1, BitmapUtils.computeSampleSize(bounds, -1, -1));
		// Sample 4 gives 100×50 = 5000 pixels, within 10000. Sample 2 would give 200×100 = 20000.
		assertEquals(4, BitmapUtils.computeSampleSize(bounds, -1, 10000));
		assertEquals(16, BitmapUtils.computeSampleSize(bounds, 20, -1));
		// A budget of 20000 pixels allows sample 2, since 200×100 fits exactly.
		assertSize("200x100", BitmapUtils.decodeSampledBitmap(path, -1, 20000));
		// The same sample is cropped to a square of its shorter side.
		assertSize("100x100", BitmapUtils.decodeWithCrop(path, -1, 20000));
		assertSize("100x50", BitmapUtils.decodeBounded(path, 150, 0));
		// Scaled to exactly the given size, so the 2:1 aspect is not kept.
		assertSize("30x20", BitmapUtils.decodeScaled(path, 30, 20));
	}

	private static void assertSize(String size, Bitmap bitmap) {
		assertEquals(size, bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
