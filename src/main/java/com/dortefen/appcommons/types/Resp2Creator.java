/*
 * Untyped Parcelable.Creator that rebuilds Resp2 objects from a Parcel; the overridden methods
 * forward to typed helpers, so callers still receive Resp2 instances.
 */
package com.dortefen.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

final class Resp2Creator implements Parcelable.Creator {

	public Resp2 create(Parcel source) {
		return new Resp2(source);
	}

	/**
	 * The returned array holds only nulls until the caller fills it.
	 */
	public Resp2[] createArray(int size) {
		return new Resp2[size];
	}
	
	

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
