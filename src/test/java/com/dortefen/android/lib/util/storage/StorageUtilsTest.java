package com.dortefen.android.lib.util.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The free space in MB that the APK download (needs 10) and the image cache (wants 500) compare with. */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

	@Test
	public void availableSizeInMb() {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		ShadowStatFs.registerStats(dir, 1000000, 600000, 153600); // 4 KB blocks
		assertEquals(600, StorageUtils.getAvailableSizeMb(dir));
		assertEquals(0, StorageUtils.getAvailableSizeMb(new File(dir, "missing")));
	}
}
