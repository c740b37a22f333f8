package com.dortefen.appcommons.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.appcommons.track.log.TrackLogService;
import com.renmera.Screen;
import com.renmera.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

	static class Tracked implements TrackClickListener, TrackLongClickListener {
		final TrackParams params;

		Tracked(TrackParams params) {
			this.params = params;
		}

		public TrackParams buildParams(String idString, Context context, TrackAction action) {
			return params;
		}

		public void onClick(View v) {
		}

		public boolean onLongClick(View v) {
			return true;
		}
	}

	private static List<String> reports() {
		List<String> out = new ArrayList<String>();
		// Reports are read back from the log lines under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jdoe")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void everyTrackedWidgetReportsItsClicksAndLongClicks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Class<?>[] widgets = { TrackerButton.class, TrackerEdit.class, TrackerFrameLayout.class, TrackerImageButton.class,
				TrackerImageView.class, TrackerLinearLayout.class, TrackerRelativeLayout.class, TrackerTableLayout.class,
				TrackerTextView.class };
		for (Class<?> type : widgets) {
			// Every widget must have the (Context, AttributeSet) constructor that layout inflation
			// calls.
			View widget = (View) type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, null);
			String name = type.getSimpleName();
			ShadowLog.clear();
			assertFalse(widget.performClick());	// nothing listens: nothing to report
			// A resource id gives the name reported as idString.
			widget.setId(R.id.btn_login);
			widget.setOnClickListener(v -> { });	// a plain listener: reported without params
			widget.performClick();
			// A tracked listener's params appear in its click report. The long-click listener
			// returns null params, so that report has none.
			widget.setOnClickListener(new Tracked(new TrackParams().put("from", name)));
			widget.setOnLongClickListener(new Tracked(null));
			widget.performClick();
			widget.performLongClick();
			// Expected order: the plain click, the tracked click with params, then the long click.
			assertEquals(name, "[idString=btn_login--eventType=ACTION_CLICK, idString=btn_login--params={from=" + name
					+ "}--eventType=ACTION_CLICK, idString=btn_login--eventType=ACTION_LONGCLICK]", reports().toString());
			ShadowLog.clear();
			widget.setId(View.NO_ID);	// no id, no name to report under
			widget.performClick();
			widget.setId(View.generateViewId());	// nor under an id set in code
			widget.performClick();
			assertEquals(name, "[]", reports().toString());
		}
	}

	public static class Log extends TrackLogService {
		/**
		 * volatile so that the polling in await sees a write made on whichever thread handles the
		 * intent.
		 */
		static volatile Intent handled;

		@Override
		protected void onHandleIntent(Intent intent) {
			handled = intent;
		}
	}

	@Test
	public void callersExtendTrackLogServiceToHandleTheirIntents() {
		Intent intent = new Intent("track").putExtra("id", "btn_login");
		// Handling may finish after startCommand returns, hence the wait below.
		Robolectric.buildService(Log.class, intent).create().startCommand(0, 1);
		Screen.await(() -> Log.handled != null);
		assertEquals("btn_login", Log.handled.getStringExtra("id"));
	}
}
