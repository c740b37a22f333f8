package com.dortefen.android.lib.util.commons;

import android.os.Parcel;

public class ParcelUtils {

	/**
	 * 读取可能为空的字符串
	 *
	 * @param in Parcel
	 * @return String
	 */
	public static String readNullableString(Parcel in) {
		return (in.readInt() == 1) ? in.readString() : null;
	}

	/**
	 * 写入可能为空的字符串
	 *
	 * @param out    Parcel
	 * @param string 可能为空的字符串
	 */
	public static void writeNullableString(Parcel out, String string) {
		if (string != null) {
			out.writeInt(1);
			out.writeString(string);
		} else {
			out.writeInt(0);
		}
	}
}
