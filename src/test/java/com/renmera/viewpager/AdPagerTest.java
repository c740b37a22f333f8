/*
 * Tests two touch widgets inside a plain Robolectric activity. MyAdViewPager turns its pages on a
 * timer while it is attached. The tests drive it by advancing the main looper's clock through
 * waitFor and by sending single-pointer touches through touch; shownPager attaches a fresh pager
 * so its timer runs. SegmentControl is checked through its listener, its selected index and its
 * buttons' pressed state.
 */
package com.renmera.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renmera.Screen;
import com.renmera.specialcomponent.segment.SegmentControl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPagerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, y is fixed at 20 and there is no meta state, so
		// only the action and x vary between touches.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	private static void waitFor(long ms) {
		// idleFor advances the paused main looper's clock by ms and runs every task due by then,
		// which is how the pager's delayed turns fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MyAdViewPager shownPager() {
		MyAdViewPager pager = new MyAdViewPager(activity);
		FrameLayout root = new FrameLayout(activity);
		// Set as the activity's content, the 400 by 200 frame attaches the pager to a window.
		root.addView(pager, new FrameLayout.LayoutParams(400, 200));
		activity.setContentView(root);
		return pager;
	}

	@Test
	public void adPagerTurnsItsPagesByItselfAndBackAtTheEnd() {
		MyAdViewPager pager = shownPager();
		pager.setOnPageClickListener(() -> { });
		StringBuilder pages = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			waitFor(3000);
			pages.append(pager.getCurrentItem());
		}
		// Starting at page 0 with one turn every 3000 ms, the pages go up to 5 and then back down
		// through 4, 3 and 2, so the direction reverses at the last page instead of jumping to 0.
		assertEquals("12345432", pages.toString());
		touch(pager, MotionEvent.ACTION_DOWN, 200);	// held: stays
		waitFor(6000);
		// While a finger is down, 6000 ms pass and the page stays at 2.
		assertEquals(2, pager.getCurrentItem());
		touch(pager, MotionEvent.ACTION_UP, 200);
		waitFor(3000);
		// After release the turning resumes backward, from 2 to 1 within 3000 ms.
		assertEquals(1, pager.getCurrentItem());
		FrameLayout root = (FrameLayout) pager.getParent();
		root.removeView(pager);	// its screen closed: nothing left to turn it
		// Detaching must remove the pending scroll message from the handler, not just leave it to
		// do nothing.
		assertFalse(pager.scrollHandler.hasMessages(pager.scrollMessage));
		waitFor(6000);
		assertEquals(1, pager.getCurrentItem());
		root.addView(pager);	// shown again: turns again
		waitFor(3000);
		// Reattaching restarts the timer, still going backward, from 1 to 0.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aQuickTapClicksThePageAndADragOrAHoldDoesNot() {
		MyAdViewPager pager = shownPager();
		// waitFor(0) runs whatever is already due before the touches begin.
		waitFor(0);
		touch(pager, MotionEvent.ACTION_DOWN, 200);	// no listener yet: a tap does nothing
		touch(pager, MotionEvent.ACTION_UP, 200);
		int[] clicks = new int[1];
		pager.setOnPageClickListener(() -> clicks[0]++);
		touch(pager, MotionEvent.ACTION_DOWN, 200);
		// A 50-pixel move between down and up counts as a drag, so no click.
		touch(pager, MotionEvent.ACTION_MOVE, 150);
		touch(pager, MotionEvent.ACTION_UP, 150);
		assertEquals(0, clicks[0]);
		touch(pager, MotionEvent.ACTION_DOWN, 200);
		touch(pager, MotionEvent.ACTION_UP, 200);
		assertEquals(1, clicks[0]);
		touch(pager, MotionEvent.ACTION_DOWN, 200);
		long down = System.nanoTime();
		// The hold lasts over 200 ms of wall time, measured with System.nanoTime; the looper clock
		// is not advanced during it.
		Screen.await(() -> System.nanoTime() - down > 200000000L);
		touch(pager, MotionEvent.ACTION_UP, 200);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void segmentControlSelectsOneButtonAtATime() {
		SegmentControl segments = new SegmentControl(activity, 2);
		List<Integer> selected = new ArrayList<Integer>();
		segments.setOnSegmentSelectedListener(selected::add);
		for (String title : new String[] { "附近", "全部", "当前" }) {
			// The second argument is the value the listener receives. Here it is each button's own
			// index, while the toggle below passes 7.
			segments.createButton(title, segments.getButtonCount());
		}
		segments.selectIndex(0);
		touch(segments.getButton(2), MotionEvent.ACTION_DOWN, 5);
		// A DOWN alone selects a button, and a second DOWN on the selected button is not reported
		// again.
		touch(segments.getButton(2), MotionEvent.ACTION_DOWN, 5);	// already selected
		assertEquals("[0, 2]", selected.toString());
		assertEquals(2, segments.getSelectedIndex());
		// Selecting button 2 clears button 0's pressed state, so only one button is pressed.
		assertFalse(segments.getButton(0).isPressed());
		assertTrue(segments.getButton(2).isPressed());
		SegmentControl toggle = new SegmentControl(activity, 2);
		toggle.setOnSegmentSelectedListener(selected::add);
		toggle.createButton("地图", 7);
		touch(toggle.getButton(0), MotionEvent.ACTION_DOWN, 5);
		assertTrue(toggle.getButton(0).isPressed());
		// With a single button a second press unpresses it, yet across both presses the listener
		// received 7 only once.
		touch(toggle.getButton(0), MotionEvent.ACTION_DOWN, 5);
		assertFalse(toggle.getButton(0).isPressed());
		assertEquals("[0, 2, 7]", selected.toString());
	}
}
