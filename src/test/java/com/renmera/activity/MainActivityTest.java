/*
 * Tests MainActivity's four tabs and the quit dialog that the back key opens. Each tab must show
 * only its own fragment, and this must still hold after the activity is recreated.
 * assertTabsShowOneFragmentAtATime clicks the tabs in the order 3, 1, 2, 0. After each click it
 * checks that only the matching fragment is visible and that currentTab equals the tab.
 */
package com.renmera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renmera.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: four tabs showing one fragment at a time, and the back key's quit question. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsShowOneFragmentAtATime() {
		assertTabsShowOneFragmentAtATime(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	public void recreatedScreenKeepsOneFragmentPerTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		// After recreate, the content container must hold exactly four children, one per tab, and
		// not new fragments stacked on the restored ones.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildCount());
		assertTabsShowOneFragmentAtATime(main);
	}

	private static void assertTabsShowOneFragmentAtATime(MainActivity main) {
		Fragment[] fragments = { main.driversListFragment, main.orderFragment, main.inviteFragment, main.settingFragment };
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_group);
		for (int tab : new int[] { 3, 1, 2, 0 }) {
			tabs.getChildAt(tab).performClick();
			// A fragment's visibility can lag the click until the main looper runs, so the test
			// waits for it.
			Screen.await(() -> fragments[tab].isVisible());
			for (int i = 0; i < fragments.length; i++) {
				assertEquals("tab " + tab + ", fragment " + i, i == tab, fragments[i].isVisible());
			}
			assertEquals(tab, main.currentTab);
		}
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("确定要退出人人代驾吗？"));
		dialog.findViewById(R.id.negativeButton).performClick();
		// The negative button dismisses the dialog and leaves the activity running. The second
		// back key then shows the same dialog instance again.
		assertFalse(dialog.isShowing() || main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(main.isFinishing());
	}
}
