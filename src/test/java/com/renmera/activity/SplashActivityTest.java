/*
 * Drives SplashActivity under Robolectric against StubBackend. Each test first sets the backend's
 * latest and minimum versions through start, and only then builds the activity. start waits until
 * the splash either starts another activity or shows a dialog, so each test begins from one of
 * three outcomes: straight to MainActivity, an optional-update dialog, or a forced-update dialog.
 * The update tests follow the dialog buttons into the download progress dialog and end in an
 * install intent, a cancel, or a failed-download toast. restoreVersions clears the versions after
 * every test.
 */
package com.renmera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import backend.StubBackend;

import com.renmera.Screen;
import com.renmera.dialog.ProgressDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start: splash, the version check against the stand-in, its dialogs and the update download. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SplashActivity splash;

	@After
	public void restoreVersions() {
		// Resets both versions to null, the setting under which
		// noUpdateReachesMainScreenWithDriversTab reaches the main screen with no dialog, so
		// versions left by one test cannot make a later splash offer an update.
		StubBackend.setVersions(null, null);
	}

	private Intent start(String latest, String min) {
		StubBackend.setVersions(latest, min);
		// The versions are set before this call and before the activity is built, so the version
		// request the splash makes during setup already sees them.
		Screen.await(() -> true);	// starts the backend stand-in
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Either exit ends the wait: a started activity means no dialog was needed, and a showing
		// dialog means the test must answer it. getNextStartedActivity then consumes the intent,
		// which is null in the dialog case, as the update tests assert.
		Screen.await(() -> shadowOf(splash).peekNextStartedActivity() != null || shownDialog() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * ShadowDialog keeps reporting the latest dialog even after it is dismissed, so the isShowing
	 * check turns a dismissed dialog into null; tests use that null to prove a button closed its
	 * dialog.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Compares by name because the intent's component carries only the class name, not the Class
	 * object.
	 */
	private static void assertStarted(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void noUpdateReachesMainScreenWithDriversTab() {
		Intent next = start(null, null);
		assertStarted(MainActivity.class, next);
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.driversListFragment.isVisible());
		assertFalse(main.orderFragment.isVisible() || main.inviteFragment.isVisible() || main.settingFragment.isVisible());
	}

	@Test
	public void failedCheckStillReachesMainScreen() {
		// "x" is no comparable version, so the check fails; the splash must still go on to
		// MainActivity without ever creating a dialog.
		assertStarted(MainActivity.class, start("x", "x"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void optionalUpdateLaterGoesToMainScreen() {
		assertNull(start("1.0.3.0", "1.0.0.0"));
		String texts = Screen.texts(shownDialog().getWindow().getDecorView());
		assertTrue(texts, texts.contains("发现新的软件版本,建议您立即更新.") && texts.contains("马上更新") && texts.contains("以后再说"));
		shownDialog().findViewById(R.id.negativeButton).performClick();
		assertNull(shownDialog());
		assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() throws Exception {
		assertNull(start("1.0.3.0", "1.0.3.0"));
		Dialog asked = shownDialog();
		assertTrue(Screen.texts(asked.getWindow().getDecorView()).contains("您必须立即更新"));
		assertEquals(View.GONE, asked.findViewById(R.id.negativeButton).getVisibility());
		asked.onBackPressed();
		assertTrue(asked.isShowing());
		asked.findViewById(R.id.positiveButton).performClick();
		Dialog progress = shownDialog();
		assertTrue(progress instanceof ProgressDialog);
		// In the forced case the progress dialog's bottom layout is hidden, while the optional
		// case in cancelledDownloadGoesToMainScreen clicks a cancel button in the same kind of
		// dialog.
		assertEquals(View.GONE, progress.findViewById(R.id.bottom_layout).getVisibility());
		Screen.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(progress.isShowing());
		// Fetches the update URL again and compares it byte for byte with the file the install
		// intent points at, proving the download wrote the whole package before the installer was
		// started.
		try (InputStream served = new URL(splash.updateInfo.getUrl()).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
	}

	@Test
	public void cancelledDownloadGoesToMainScreen() {
		start("1.0.3.0", "1.0.0.0");
		shownDialog().findViewById(R.id.positiveButton).performClick();
		shownDialog().findViewById(R.id.dialog_button_cancle).performClick();
		assertNull(shownDialog());
		assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void failedDownloadTellsAndGoesToMainScreen() {
		start("1.0.3.0", "1.0.0.0");
		// With no active network the download fails once the positive button starts it; the test
		// then expects the failure toast and still a start of MainActivity.
		shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shownDialog().findViewById(R.id.positiveButton).performClick();
		Screen.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("下载失败，请您检查网络连接", ShadowToast.getTextOfLatestToast());
		assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
	}
}
