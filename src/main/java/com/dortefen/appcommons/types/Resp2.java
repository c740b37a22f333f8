/*
 * Parcels two optional strings as a nullable-string pair, in a fixed order shared by writeToParcel
 * and the Parcel constructor.
 */
package com.dortefen.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.lib.util.commons.Type;
import com.dortefen.android.lib.util.commons.ParcelUtils;

public class Resp2 implements Parcelable, Type {

	private String firstValue;
	private String secondValue;
	
	/**
	 * The order here must match writeToParcel exactly, since a Parcel has no field names to
	 * realign values.
	 */
	protected Resp2(Parcel in) {
		
		firstValue = ParcelUtils.readNullableString(in);
		secondValue = ParcelUtils.readNullableString(in);
	}

	public Resp2() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		ParcelUtils.writeNullableString(dest, firstValue);
		ParcelUtils.writeNullableString(dest, secondValue);
	}
	
	public static final Parcelable.Creator<Resp2> CREATOR = new Resp2Creator();
}
