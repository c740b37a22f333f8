package com.renmera.share;

import static com.renmera.fragment.InviteFragmentTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.renmera.Screen;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.activity.ShareWebActivity;
import com.renmera.dao.UserDao;
import com.renmera.fragment.InviteFragmentTest;
import com.renmera.model.UserRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A promotion page in ShareWebActivity: its share:/// link fetches the promotion's share content and shares it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Opens promotion number index of the invite tab and taps its share:/// link; returns the share grid of the ShareMainActivity that follows. */
	static GridView sharePromotion(MainActivity main, int index) throws Exception {
		((ListView) main.findViewById(R.id.invite_list)).getChildAt(index).findViewById(R.id.img_showpic).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The intent from the image click is built here into a real ShareWebActivity, so its
		// WebView and client exist.
		ShareWebActivity web = Robolectric.buildActivity(ShareWebActivity.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_openurl);
		String html;
		// Robolectric's WebView shadow records the loaded URL but does not fetch or render the
		// page, so the test downloads the HTML itself.
		try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"(share:///[^\"]+)\"").matcher(html);
		link.find();
		// Calling shouldOverrideUrlLoading directly is how the link tap reaches the activity's
		// client; the wait below allows for the next activity to start later.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
		Screen.await(() -> shadowOf(web).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ShareMainActivity.class, shadowOf(web).getNextStartedActivity()).setup();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		// The tests click cell 0, so the grid must first have laid out all four cells.
		Screen.await(() -> grid.getChildCount() == 4);
		return grid;
	}

	@Test
	public void shareLinkSharesToWeiboAndIsReported() throws Exception {
		InviteFragmentTest.install("com.sina.weibo", 1);
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(),
				new UserRecord(InviteFragmentTest.login(), PHONE, "1"));
		int before = InviteFragmentTest.shares();
		GridView grid = sharePromotion(InviteFragmentTest.inviteTab(), 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Screen.await(() -> ShadowToast.showedToast("分享成功了"));
		// The count from InviteFragmentTest.shares() must have grown by exactly two during this
		// share.
		assertEquals(before + 2, InviteFragmentTest.shares());
	}

	@Test
	public void promotionRequiringLoginOpensLogin() throws Exception {
		InviteFragmentTest.install("com.sina.weibo", 1);
		GridView grid = sharePromotion(InviteFragmentTest.inviteTab(), 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Promotion 1, with no user saved, must send the click to LogInActivity instead of
		// sharing.
		assertEquals(LogInActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
