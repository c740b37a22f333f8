/*
 * Tests the settings tab, opened with LoginTest.settingsTab, with LoginTest.next giving the
 * activity the tab started as the named class. Tests cover logout and its effect on the stored
 * user and on coupons, the version check before and after StubBackend.setVersions, and the hotline
 * and web pages. For the web pages, page fetches the content at the address the WebView last
 * loaded. restoreVersions clears the versions after each test.
 */
package com.renmera.fragment;

import static com.renmera.activity.LoginTest.next;
import static com.renmera.activity.LoginTest.settingsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmera.Screen;
import com.renmera.activity.CouponActivity;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.activity.WebActivity;
import com.renmera.dao.UserDao;
import com.renmera.model.UserRecord;

import backend.StubBackend;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab: login state, logout, coupons behind login, version check, hotline and web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@After
	public void restoreVersions() {
		StubBackend.setVersions(null, null);
	}

	@Test
	public void logoutClearsTheStoreAndCouponsThenNeedLogin() {
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(),
				new UserRecord("10001", "13800138000", "1"));
		MainActivity main = settingsTab();
		// Logged in, the tab shows the phone number and coupons open CouponActivity directly.
		assertTrue(Screen.texts(main).contains("13800138000"));
		main.findViewById(R.id.couponlayout).performClick();
		assertEquals(CouponActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.logoutbutton).performClick();
		// Logout removes every stored user, and the tab then shows the login prompt without the
		// number or the logout button's text.
		assertFalse(UserDao.hasUsers(main.getContentResolver()));
		String shown = Screen.texts(main);
		assertTrue(shown, shown.contains("请登录") && !shown.contains("13800138000") && !shown.contains("退出登录"));
		main.findViewById(R.id.couponlayout).performClick();
		// After logout the coupon click starts LogInActivity instead, whose first line of text is
		// the coupon page's title.
		assertEquals("优惠券", Screen.texts(next(main, LogInActivity.class)).split("\n")[0]);
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheUpdate() {
		MainActivity main = settingsTab();
		main.findViewById(R.id.versionupdatelayout).performClick();
		// The check is asynchronous, so the test waits for the up-to-date toast; with null
		// versions no update is offered.
		Screen.await(() -> "目前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The versions change without restarting the activity, so the next check must fetch them
		// again and show the same optional dialog as the splash.
		StubBackend.setVersions("1.0.3.0", "1.0.0.0");
		main.findViewById(R.id.versionupdatelayout).performClick();
		Screen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新的软件版本,建议您立即更新."));
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hotlineDialsAndPagesLoadFromTheBackend() throws Exception {
		MainActivity main = settingsTab();
		main.findViewById(R.id.hotlinelayout).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// The hotline uses ACTION_DIAL here, unlike the ACTION_CALL of the orders tab.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		main.findViewById(R.id.pricetablelayout).performClick();
		WebActivity price = next(main, WebActivity.class);
		assertTrue(page(price).contains("代驾价格表</h3><table"));

		main.findViewById(R.id.agreementlayout).performClick();
		WebActivity web = next(main, WebActivity.class);
		assertTrue(Screen.texts(web).startsWith("委托代驾协议\n正在加载...\n"));
		assertTrue(page(web).contains("<h3>委托代驾协议</h3>"));
		WebView view = (WebView) web.findViewById(R.id.web_openurl);
		// Reporting a host lookup error through the page's WebViewClient switches the screen to
		// its failure text.
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "failed", shadowOf(view).getLastLoadedUrl());
		assertTrue(Screen.texts(web).startsWith("委托代驾协议\n加载失败，点击屏幕重试\n"));
		// Makes the next load succeed, so the retry click below shows the loading text and then
		// finishes.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		web.findViewById(R.id.public_request_loading_view).performClick();
		assertTrue(Screen.texts(web).startsWith("委托代驾协议\n正在加载...\n"));
		// Both the loading and the failure text contain the searched characters, so their absence
		// means the page loaded.
		Screen.await(() -> !Screen.texts(web).contains("加载"));
	}

	/** What the stand-in serves at the address the web view was told to load. */
	private static String page(WebActivity web) throws Exception {
		// Fetches the last loaded URL from the backend, so the assertions check what was served
		// rather than what the view rendered.
		String url = shadowOf((WebView) web.findViewById(R.id.web_openurl)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
