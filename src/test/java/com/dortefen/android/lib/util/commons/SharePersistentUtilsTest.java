package com.dortefen.android.lib.util.commons;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renmera.application.RenmeRaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SharePersistentUtils through the SharedPreferencesProvider that the app configures and the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class SharePersistentUtilsTest {

	@Test
	public void storesThroughTheProvider() {
		Context ctx = RuntimeEnvironment.getApplication();
		// In the default store, a key never written reads as an empty string, not null.
		assertEquals("", SharePersistentUtils.getString(ctx, "city"));
		SharePersistentUtils.putString(ctx, "city", "北京");
		assertEquals("北京", SharePersistentUtils.getString(ctx, "city"));
		// kept in the app's own preferences file
		assertEquals("北京", ctx.getSharedPreferences(RenmeRaApplication.PREFS_NAME, Context.MODE_PRIVATE).getString("city", null));
		// a named store is kept apart, and has its own default
		SharePersistentUtils.putString(ctx, "other", "city", "上海");
		assertEquals("上海", SharePersistentUtils.getString(ctx, "other", "city"));
		// Writing the same key in a named store leaves the default store's value unchanged.
		assertEquals("北京", SharePersistentUtils.getString(ctx, "city"));
		// The four-argument getter returns the caller's default for a key that is missing.
		assertEquals("无", SharePersistentUtils.getString(ctx, "other", "street", "无"));
	}
}
