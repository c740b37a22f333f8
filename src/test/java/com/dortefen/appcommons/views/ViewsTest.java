package com.dortefen.appcommons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortefen.appcommons.image.ImagesTest;
import com.dortefen.appcommons.image.ImagesTest.Urls;
import com.dortefen.appcommons.image2.ImageCache;
import com.renmera.Screen;
import com.renmera.activity.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout root = new FrameLayout(activity);
	/**
	 * The window is drawn into this 480×800 bitmap in place of a display.
	 */
	private final Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	/** Shows view at w x h on the activity's screen, laid out. */
	private <V extends View> V show(V view, int w, int h) {
		activity.setContentView(root);
		root.addView(view, new FrameLayout.LayoutParams(w, h));
		// Runs the pending layout so the view has its size before the test measures it.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** Draws the screen once, as a display frame would (scrolls move on in frames). */
	private boolean frame() {
		activity.getWindow().getDecorView().draw(screen);
		return true;
	}

	private AttributeSet attr(int attr, String value) {
		return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
	}

	/** A finger moving from x to x + dx in 5 steps of stepMs, lifted after holdMs more. */
	static void swipe(View v, float x, float dx, int stepMs, int holdMs) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
		// With a hold, a sixth move repeats the end point after holdMs. The finger is then still
		// when lifted, so no fling follows.
		for (int i = 1; i <= (holdMs > 0 ? 6 : 5); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 6 ? stepMs : holdMs));
			// Positions are x + dx·i/5. For example, x 300 and dx -200 give 260, 220, 180, 140,
			// 100.
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * Math.min(i, 5) / 5, 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void viewFlowLoadsOnlyTheImagesAroundTheShownPage() {
		String[] urls = new String[12];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = ImagesTest.url(".png");
		}
		Urls pages = new Urls(urls);
		// sidebuffer 1 keeps one page on each side of the shown page loaded.
		CashViewFlow flow = new CashViewFlow(activity, attr(R.attr.sidebuffer, "1"));
		flow.setAdapter(pages);
		flow.setSelection(5);
		show(flow, 400, 300);
		Screen.await(() -> frame() && pages.shown.keySet().size() == 3);
		// Selection 5 with one page on each side gives range 4-6.
		assertEquals("4-6", pages.range);
		// A 200 px swipe left moves on one page to 6. The range becomes 5-7, so 4 is released and
		// 7 is loaded.
		swipe(flow, 300, -200, 10, 10);
		Screen.await(() -> frame() && pages.shown.containsKey(7));
		assertEquals(6, flow.getSelectedItemPosition());
		assertEquals(3, flow.getChildCount());
		assertTrue(pages.shown.get(4).isRecycled());
		Screen.await(() -> frame() && ((ImageView) flow.getSelectedView()).getDrawable() != null);
		assertSame(pages.shown.get(6), ((BitmapDrawable) ((ImageView) flow.getSelectedView()).getDrawable()).getBitmap());
		for (int i = 0; i < urls.length; i++) {
			// Only pages 4 to 7 were ever loaded, so only they are cached.
			assertEquals("page " + i, i >= 4 && i <= 7, ImageCache.getInstance().isCached(Uri.parse(urls[i])));
		}
	}

	@Test
	public void cachedViewsReportTheirVisibleItemsWithoutHeaders() throws Exception {
		Class<?>[] types = { CashListView.class, CashListViewMany.class, CashTwoListView.class, CashGridViewMany.class,
				CashGallery.class, GradientGallery.class, CashViewFlow.class };
		// List headers are not counted, so every range starts at item 0.
		String[] ranges = { "0-2", "0-2", "0-2", "0-7", "0-3", "0-3", "0-1" };
		for (int t = 0; t < types.length; t++) {
			AdapterView<?> view = (AdapterView<?>) types[t].getConstructor(Context.class, AttributeSet.class).newInstance(activity, null);
			if (view instanceof ListView) {
				ImageView header = new ImageView(activity);
				header.setMinimumHeight(100);
				((ListView) view).addHeaderView(header);
			} else if (view instanceof GridView) {
				((GridView) view).setNumColumns(2);
			}
			// The 50 items have no image, so only the reported range is checked.
			Urls items = new Urls(new String[50]);
			((AdapterView) view).setAdapter(items);
			root.removeAllViews();
			show(view, 400, 350);
			assertEquals(types[t].getSimpleName(), ranges[t], items.range);
		}
	}

	@Test
	public void gradientGalleryEnlargesTheSelectedItemAndDimsTheOthers() {
		Transformation t = new Transformation();
		GradientGallery gallery = new GradientGallery(activity, null);
		gallery.setAdapter(new Urls(new String[5]));
		show(gallery, 400, 200).getChildStaticTransformation(gallery.getSelectedView(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The selected item is scaled by 1.6 and fully opaque. The others keep scale 1 at alpha
		// 0.6.
		assertEquals(1.6f, m[Matrix.MSCALE_X], 0.001f);
		assertEquals(1f, t.getAlpha(), 0.001f);
		gallery.getChildStaticTransformation(gallery.getChildAt(gallery.getChildCount() - 1), t);
		assertTrue(t.getMatrix().isIdentity());
		assertEquals(0.6f, t.getAlpha(), 0.001f);
	}

	@Test
	public void coverViewsDrawTheirCoverOverTheWholeView() throws Exception {
		int cover = activity.getResources().getColor(R.color.headbackground);
		// The cover must fill the whole view, even after a resize. Pixels near both corners of
		// 200×80 are checked.
		for (Class<?> type : new Class<?>[] { CoverButton.class, CoverImageView.class, BoundsImageView.class }) {
			View view = (View) type.getConstructor(Context.class, AttributeSet.class)
					.newInstance(activity, attr(R.attr.coverDrawable, "@color/headbackground"));
			root.removeAllViews();
			Bitmap shot = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
			show(view, 100, 50).draw(new Canvas(shot));
			view.setLayoutParams(new FrameLayout.LayoutParams(200, 80));	// resized: the cover follows
			shadowOf(Looper.getMainLooper()).idle();
			view.draw(new Canvas(shot));
			assertEquals(type.getSimpleName(), cover, shot.getPixel(1, 1));
			assertEquals(type.getSimpleName(), cover, shot.getPixel(198, 78));
			root.removeAllViews();	// declared without a cover: drawn as the plain view
			show((View) type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, null), 100, 50).draw(new Canvas(shot));
		}
	}

	@Test
	public void imagePickerShowsItsCountOfPagesAndSnapsToThem() {
		ImagePicker picker = new ImagePicker(activity, attr(R.attr.showimagecount, "3"));
		for (int i = 0; i < 6; i++) {
			picker.addView(new ImageView(activity));
		}
		StringBuilder scrolls = new StringBuilder();
		picker.setOnPageScrollListener((right, canScroll, position) -> scrolls.append(right + " " + canScroll + " " + position + ";"));
		show(picker, 300, 100);
		// showimagecount 3 on a 300 px width gives each child 100 px.
		assertEquals(100, picker.getChildAt(1).getLeft());
		assertEquals(100, picker.getChildAt(1).getWidth());
		swipe(picker, 250, -130, 100, 300);	// slow, held: settles on the nearest page
		Screen.await(() -> frame() && scrolls.length() > 0);
		// A slow 130 px drag is 1.3 pages, so it settles on page 1 at scroll 100.
		assertEquals(100, picker.getScrollX());
		assertEquals("true true 3;", scrolls.toString());
		swipe(picker, 250, -150, 10, 0);	// a fling to the end
		Screen.await(() -> frame() && scrolls.toString().endsWith("5;"));
		// With 6 children and 3 shown, the end is at (6 - 3) × 100 = 300, where canScroll turns
		// false.
		assertEquals(300, picker.getScrollX());
		assertEquals("true true 3;true false 5;", scrolls.toString());
	}

	@Test
	public void gestureViewSwitcherTakesTheGesturesItsDetectorTakes() {
		GestureViewSwitcher switcher = new GestureViewSwitcher(activity, null);
		int[] clicks = new int[1];
		for (int i = 0; i < 2; i++) {
			View page = new View(activity);
			page.setOnClickListener(v -> clicks[0]++);
			switcher.addView(page);
		}
		switcher.setGestureDetector(new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				switcher.showNext();
				return true;
			}
		}));
		show(switcher, 400, 200);
		// The detector takes the fling and shows the next page, so the page gets no click.
		swipe(switcher, 300, -250, 10, 0);
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(0, clicks[0]);
		swipe(switcher, 300, 0, 10, 0);	// a tap goes through to the page
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(1, clicks[0]);
	}
}
