/*
 * Tests the invite tab and supplies static helpers that other tests reuse. inviteTab opens
 * MainActivity on tab 2 and waits for three promotions; install registers a package with the
 * shadow package manager; post sends a form to StubBackend; login runs the two-step code login for
 * PHONE; shares reads the backend's share count. The share test saves a logged-in user, counts the
 * shares, shares through QQ via ShareMainActivity, and expects the count to have risen by two.
 */
package com.renmera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renmera.Screen;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.share.ShareMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The invite tab: the promotion list from api/share, the share grid and a share through QQ reported to api/share/success. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

	public static final String PHONE = "13700000002";

	/** MainActivity on its invite tab, once api/share has filled the promotion list. */
	public static MainActivity inviteTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((LinearLayout) main.findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
		ListView list = (ListView) main.findViewById(R.id.invite_list);
		// Waits for three rows and for laid-out children, because the tests read row views at
		// once.
		Screen.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
		return main;
	}

	public static void install(String pkg, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// The app sees the package through the shadow package manager, which is how
		// shareToQqIsReportedToBackend makes the QQ target count as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	/** Posts form to the backend stand-in and returns its reply. */
	static String post(String url, String form) throws Exception {
		// Starts the backend first, because these helpers can run before any activity or
		// Screen.await has done so.
		backend.StubBackend.start();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled, the form is sent as the request body of a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Logs PHONE in through the passport (as LogInActivity does) and returns the user id. */
	public static String login() throws Exception {
		post("http://api.example/mclientmobilereglogingetmobilecode", "mobile=" + PHONE);
		// The second post sends the code the backend recorded for PHONE in the first post; the
		// data field of its reply is the user id.
		String reply = post("http://api.example/mclientmobilereglogincheckmobilecode",
				"mobile=" + PHONE + "&mobilecode=" + backend.StubBackend.sentCode(PHONE));
		return new org.json.JSONObject(reply).getString("data");
	}

	/** The number of shares the backend has recorded, read by reporting one more for PHONE. */
	public static int shares() throws Exception {
		// Reading the count reports a share itself, so each call adds one to it.
		return new org.json.JSONObject(post("http://api.example/api/share/success", "mobile=" + PHONE + "&share_type=0"))
				.getJSONObject("data").getInt("count");
	}

	@Test
	public void inviteListFillsWithPromotionsAndImages() {
		MainActivity main = inviteTab();
		String texts = Screen.texts(main.findViewById(R.id.realtabcontent));
		assertTrue(texts, texts.contains("新浪微博\n朋友圈\n微信好友\nQQ好友\n"));
		assertTrue(texts, texts.contains("邀请好友，各得20元代驾券\n夏日夜间代驾8折\n"));
		ImageView picture = (ImageView) ((ListView) main.findViewById(R.id.invite_list)).getChildAt(0).findViewById(R.id.img_showpic);
		Screen.await(() -> picture.isShown() && picture.getDrawable() instanceof BitmapDrawable);	// the placeholder is hidden
	}

	@Test
	public void uninstalledTargetShowsMessage() {
		MainActivity main = inviteTab();
		GridView grid = (GridView) main.findViewById(R.id.share_gridview);
		// Position 3 of the grid is QQ, which is not installed here, so only a toast appears and
		// no activity starts.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(ShadowToast.showedToast("您尚未安装手机QQ!"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void shareToQqIsReportedToBackend() throws Exception {
		// With the QQ package installed, the same grid click starts ShareMainActivity instead of
		// showing a toast.
		install("com.tencent.mobileqq", 30);
		com.renmera.dao.UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(),
				new com.renmera.model.UserRecord(login(), PHONE, "1"));
		int before = shares();
		MainActivity main = inviteTab();
		GridView grid = (GridView) main.findViewById(R.id.share_gridview);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareMainActivity.class.getName(), intent.getComponent().getClassName());
		// Building the share activity carries out the share and its report, which ends in the
		// success toast awaited below.
		Robolectric.buildActivity(ShareMainActivity.class, intent).setup();
		Screen.await(() -> ShadowToast.showedToast("分享成功了"));
		// before + 2 counts the share made here plus the one this second shares call reports.
		assertEquals(before + 2, shares());
	}
}
