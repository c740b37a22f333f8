package com.renmera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StubBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, waiting on the main looper, and reading a screen. */
public final class Screen {

	static {
		// Loading Screen starts the backend, so a test can start it with Screen.await(() -> true).
		StubBackend.start();
	}

	private Screen() {
	}

	/** Runs the main looper (its clock moving with real time) until done holds; background tasks and the backend work meanwhile. */
	public static void await(BooleanSupplier done) {
		// The 20 second limit is wall time, not looper time.
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before any sleep, so one that already holds returns at once
		// without running the looper.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Idling the same 20 ms that was slept keeps the looper clock in step with real time,
			// so delayed posts fire when background work expects them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The texts of the shown TextViews under view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty TextViews add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
