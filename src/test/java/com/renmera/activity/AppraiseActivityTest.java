/*
 * Drives AppraiseActivity with an order id extra and checks its local validation and a refusal
 * from the backend. Before each test, open stores the seeded user. Within a test, start builds the
 * activity, submit types a comment and taps submit, and star reads which drawable a star was set
 * from.
 */
package com.renmera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renmera.Screen;
import com.renmera.dao.UserDao;
import com.renmera.model.UserRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rating an order of the seeded user 13800138000, as OrderFragment starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppraiseActivityTest {

	private AppraiseActivity activity;

	@Before
	public void open() {
		Screen.await(() -> true);
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord("10001", "13800138000", "1"));
	}

	private void start(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseActivity.class).putExtra("orderid", orderId);
		activity = Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
	}

	private void submit(String comment) {
		((EditText) activity.findViewById(R.id.edt_content)).setText(comment);
		activity.findViewById(R.id.btn_submit).performClick();
	}

	private int star(int i) {
		ImageView star = (ImageView) ((ViewGroup) activity.findViewById(R.id.layout_img)).getChildAt(i);
		// getCreatedFromResId gives the drawable resource the star was set from, which tells a lit
		// star from a dark one.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void emptyCommentOrNoStarsIsRefusedBeforeAnyRequestAndStarsLightUpToTheTappedOne() {
		start("50009");
		submit("  ");
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// A null commentTask shows that no request was started for the blank comment.
		assertNull(activity.commentTask);
		submit("很好");
		assertEquals("请选择评价级别", ShadowToast.getTextOfLatestToast());
		assertNull(activity.commentTask);
		assertFalse(activity.isFinishing());
		((ViewGroup) activity.findViewById(R.id.layout_img)).getChildAt(2).performClick();
		assertEquals(R.drawable.star, star(2));
		assertEquals(R.drawable.stardark, star(3));
		((ViewGroup) activity.findViewById(R.id.layout_img)).getChildAt(0).performClick();
		assertEquals(R.drawable.star, star(0));
		assertEquals(R.drawable.stardark, star(1));
	}

	@Test
	public void refusedByTheBackendShowsWhyAndStays() {
		start("50007");	// already rated
		((ViewGroup) activity.findViewById(R.id.layout_img)).getChildAt(4).performClick();
		submit("再评一次");
		Screen.await(() -> "该订单已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
