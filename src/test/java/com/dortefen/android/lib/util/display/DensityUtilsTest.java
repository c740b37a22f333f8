package com.dortefen.android.lib.util.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilsTest {

	@Test
	@Config(qualifiers = "hdpi")
	public void dpScaleWithDensity() {
		// hdpi is 1.5 times mdpi, so 54 dp × 1.5 = 81 px.
		assertEquals(81, DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 54));
	}
}
