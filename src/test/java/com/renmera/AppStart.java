package com.renmera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app as a device would, from the launcher that the
 * manifest declares, through the splash's version check to the main screen, and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		StubBackend.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = start(intent);
		// Every screen that is not a FragmentActivity counts as a step to wait through. The loop
		// ends only when a FragmentActivity is built, and Screen.await fails after twenty seconds
		// if a step starts nothing.
		while (!(activity instanceof FragmentActivity)) {
			System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Screen.texts(activity));
			final Activity shown = activity;
			Screen.await(() -> shadowOf(shown).peekNextStartedActivity() != null);
			activity = start(shadowOf(shown).getNextStartedActivity());
		}
		long shown = System.currentTimeMillis();
		// Three seconds of looper time let the final screen's background loads show before its
		// texts are printed.
		Screen.await(() -> System.currentTimeMillis() - shown > 3000);
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Screen.texts(activity));
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so whatever each intent names is what gets
		// built.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
