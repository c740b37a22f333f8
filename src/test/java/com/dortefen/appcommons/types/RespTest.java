package com.dortefen.appcommons.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.lib.util.commons.ParcelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resp and Resp2 travel through a Parcel by their CREATORs, null and non-null values alike. */
@RunWith(RobolectricTestRunner.class)
public class RespTest {

	@Test
	public void parcelRoundTrip() {
		// Both CREATORs must use the same layout, a nullable string followed by another, for
		// reading and writing.
		for (Parcelable.Creator<?> creator : new Parcelable.Creator<?>[] { Resp.CREATOR, Resp2.CREATOR }) {
			Parcel in = Parcel.obtain();
			ParcelUtils.writeNullableString(in, null);
			ParcelUtils.writeNullableString(in, "司机");
			// Rewind before reading back what was just written.
			in.setDataPosition(0);
			Parcelable resp = (Parcelable) creator.createFromParcel(in);
			Parcel out = Parcel.obtain();
			resp.writeToParcel(out, 0);
			out.setDataPosition(0);
			// A null that goes in comes back null, not empty, after the round trip.
			assertNull(ParcelUtils.readNullableString(out));
			assertEquals("司机", ParcelUtils.readNullableString(out));
		}
	}
}
