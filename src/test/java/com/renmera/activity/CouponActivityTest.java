package com.renmera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import backend.StubBackend;

import com.renmera.Screen;
import com.renmera.dao.UserDao;
import com.renmera.model.UserRecord;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the seeded user 13800138000 (uid 10001) and its coupons; only these tests bind codes. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

	private static CouponActivity open(String uid, String mobile) {
		StubBackend.start();
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord(uid, mobile, "1"));
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
		// Either outcome ends the wait, with rows for a user who has coupons and the no-data
		// layout for one who has none, so the same helper serves both cases.
		Screen.await(() -> a.adapter.getCount() > 0 || a.noDataLayout.getVisibility() == View.VISIBLE);
		return a;
	}

	/** What each row of the list shows, as the list's adapter draws it. */
	private static List<View> rows(CouponActivity a) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < a.adapter.getCount(); i++) {
			// Passing null as the convertView has the adapter inflate a fresh view for each row.
			// The rows therefore exist even when the ListView has not laid them out.
			rows.add(a.adapter.getView(i, null, a.couponList));
		}
		return rows;
	}

	private static View row(List<View> rows, String date) {
		View found = null;
		for (View r : rows) {
			// The date must end a line of the row's texts. With the assert below, exactly one row
			// may show it.
			if (Screen.texts(r).contains(date + "\n")) {
				assertEquals("one row shows " + date, null, found);
				found = r;
			}
		}
		assertTrue("a row shows " + date, found != null);
		return found;
	}

	/** The list's load-more footer, its last item. */
	private static View footer(CouponActivity a) {
		// Indexing the ListView's own adapter at getCount() - 1 reaches the footer item.
		return a.couponList.getAdapter().getView(a.couponList.getAdapter().getCount() - 1, null, a.couponList);
	}

	private static int image(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.daijiquanimage);
		// A hidden image yields 0, which is never a valid resource id, so a usable coupon compares
		// equal to 0.
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void settingsOpensFirstPageOfUsersCoupons() {
		StubBackend.start();
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord("10001", "13800138000", "1"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
		main.findViewById(R.id.couponlayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		Screen.await(() -> a.adapter.getCount() > 0);
		// Five rows fill the first page, and the footer's content stays visible so more pages can
		// be loaded.
		assertEquals(5, a.adapter.getCount());
		assertEquals(View.VISIBLE, footer(a).findViewById(R.id.xlistview_footer_content).getVisibility());
		View usable = row(rows(a), "2030-06-30");	// RM10A002, on page 1 whatever was bound before it
		assertEquals("代驾券\n10\n元\n有效期至：\n2030-06-30\n", Screen.texts(usable));
		assertEquals(0, image(usable));
		assertEquals(View.GONE, a.noDataLayout.getVisibility());
	}

	@Test
	public void loadMoreAddsNextPagesUntilNoneLeft() {
		CouponActivity a = open("10001", "13800138000");
		assertEquals(5, a.adapter.getCount());
		footer(a).performClick();
		Screen.await(() -> a.adapter.getCount() > 5);
		footer(a).performClick();
		// The second load-more finds nothing left and reports it only as a toast, so the wait is
		// for any toast to appear.
		Screen.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多优惠劵了", ShadowToast.getTextOfLatestToast());
		List<View> rows = rows(a);
		// The seeded coupons account for seven rows. The assert allows up to three more, bound
		// earlier in the same run by bindValidUnknownAndEmptyCodes.
		int bound = rows.size() - 7;	// codes that bindValidUnknownAndEmptyCodes put first
		assertTrue(rows.size() + " rows", bound >= 0 && bound <= 3);
		View used = row(rows, "2024-06-10");
		assertTrue(Screen.texts(used).contains("使用日期：\n2024-06-10"));
		assertEquals(R.drawable.alreadyused, image(used));
		View expired = row(rows, "2023-12-31");
		assertTrue(Screen.texts(expired).contains("有效期至：\n2023-12-31"));
		assertEquals(R.drawable.overdate, image(expired));
		for (String date : new String[] { "2030-03-31", "2024-05-20", "2024-01-31" }) {
			row(rows, date);
		}
	}

	@Test
	public void bindValidUnknownAndEmptyCodes() {
		CouponActivity a = open("10001", "13800138000");
		a.findViewById(R.id.agreementbutton).performClick();
		assertEquals("绑定时优惠码不能为空", ShadowToast.getTextOfLatestToast());

		// Resetting the toasts first means the wait below cannot pass on the previous step's
		// toast.
		ShadowToast.reset();
		a.<EditText>findViewById(R.id.couponnum).setText("NOPE99");
		a.findViewById(R.id.agreementbutton).performClick();
		Screen.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("优惠码不存在", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		a.<EditText>findViewById(R.id.couponnum).setText("NEW50C");
		a.findViewById(R.id.agreementbutton).performClick();
		Screen.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("绑定优惠劵成功", ShadowToast.getTextOfLatestToast());
		// After a successful bind the first page reloads. It still holds five rows, with the new
		// 50 coupon at the top.
		Screen.await(() -> Screen.texts(rows(a).get(0)).startsWith("代驾券\n50\n"));	// NEW50C first on a reloaded page 1
		assertEquals(5, a.adapter.getCount());
	}

	@Test
	public void userWithoutCouponsSeesNoCouponView() throws Exception {
		StubBackend.start();
		String mobile = "13700000004";
		get("http://api.example/mclientmobilereglogingetmobilecode?mobile=" + mobile);
		String uid = new JSONObject(get("http://api.example/mclientmobilereglogincheckmobilecode?mobile=" + mobile
				+ "&mobilecode=" + StubBackend.sentCode(mobile))).getString("data");
		CouponActivity a = open(uid, mobile);
		assertEquals(View.VISIBLE, a.noDataLayout.getVisibility());
		assertEquals(View.GONE, a.couponDataLayout.getVisibility());
	}

	@Test
	public void notLoggedInFinishes() {
		// With no stored user, the screen finishes itself during setup.
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rulesOpenAndCloseByBackRow() {
		CouponActivity a = open("10001", "13800138000");
		a.findViewById(R.id.button_rule).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CouponRuleActivity.class.getName(), intent.getComponent().getClassName());
		CouponRuleActivity rules = Robolectric.buildActivity(CouponRuleActivity.class, intent).setup().get();
		assertFalse(rules.isFinishing());
		rules.findViewById(R.id.back_layout).performClick();
		assertTrue(rules.isFinishing());
	}

	private static String get(String url) throws Exception {
		// Reads the whole response body as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
