/*
 * Untyped Parcelable.Creator that rebuilds Resp objects from a Parcel; the overridden methods
 * forward to typed helpers, so callers still receive Resp instances.
 */
package com.dortefen.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RespCreator implements Parcelable.Creator {

	public Resp create(Parcel source) {
		return new Resp(source);
	}

	/**
	 * The returned array holds only nulls until the caller fills it.
	 */
	public Resp[] createArray(int size) {
		return new Resp[size];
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
