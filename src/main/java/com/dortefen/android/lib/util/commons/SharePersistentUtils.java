package com.dortefen.android.lib.util.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class SharePersistentUtils {

	private static final String TAG = SharePersistentUtils.class
			.getSimpleName();

	private static String authority = null;
	private static String sharedName = "";

	public static Uri getAuthorityUri() {
		if (authority == null) {
			throw new RuntimeException("Don't have init SharePersistentUtils in Application");
		}
		return Uri.parse("content://" + authority + "/" );
	}

	/**
	 * 获取指定名称共享数据中字符串，默认为空<br/>
	 * 
	 * @param ctx 应用上下文<br/>
	 * @param key 字符串键值<br/>
	 * @return 指定名称共享数据中字符串，默认为空字符串<br/>
	 */
	public static String getString(Context ctx, String key) {
		return getString(ctx, "", key);
	}

	/**
	 * 设置指定名称共享数据中字符串<br/>
	 * 
	 * @param ctx 应用上下文<br/>
	 * @param key 字符串键值<br/>
	 * @param value 字符串值<br/>
	 */
	public static void putString(Context ctx, String key, String value) {
		putString(ctx, "", key, value);
	}

	/**
	 * 设置指定名称共享数据中字符串<br/>
	 * 
	 * @param ctx 应用上下文<br/>
	 * @param sharedName 共享数据名称<br/>
	 * @param key 字符串键值<br/>
	 * @param value 字符串值<br/>
	 */
	public static void putString(Context ctx, String sharedName, String key,
			String value) {
		if ((ctx == null) || (TextUtils.isEmpty(key))) {
			return;
		}
		Uri uri = Uri.withAppendedPath(getAuthorityUri(), "string");
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value_string", value);
		if(sharedName != null){
			cv.put("shared_name", sharedName);
		}
		try {
			ctx.getContentResolver().update(uri, cv, null, null);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 设置Authority功能
	 * @param authority
	 */
	public static void setAuthority(String authority) {
		SharePersistentUtils.authority = authority;
	}
	
	/**
	 * 获取指定名称共享数据中字符串<br/>
	 *
	 * @param ctx 应用上下文<br/>
	 * @param sharedName 共享数据名称<br/>
	 * @param key 字符串键值<br/>
	 * @return 指定名称共享数据中字符串<br/>
	 */
	public static String getString(Context ctx, String sharedName, String key) {
		return getString(ctx, sharedName, key, "");
	}

	/**
	 * 获取指定名称共享数据中字符串<br/>
	 * 
	 * @param ctx 应用上下文<br/>
	 * @param sharedName 共享数据名称<br/>
	 * @param key 字符串键值<br/>
	 * @param defaultValue 默认值<br/>
	 * @return 指定名称共享数据中字符串<br/>
	 */
	public static String getString(Context ctx, String sharedName, String key,
			String defaultValue) {
		if ((ctx != null) && (!TextUtils.isEmpty(key))) {
			Uri uri = Uri.withAppendedPath(getAuthorityUri(), "string");
			String[] selectionArgs = new String[] { key, defaultValue,
					sharedName };
			Cursor c = null;
			try {
				c = ctx.getContentResolver().query(uri, null, null,
						selectionArgs, null);
				if ((c != null) && (c.moveToFirst()))
					return c.getString(c.getColumnIndex("value"));
			} finally {
				if(c!=null){
					c.close();
				}
			}
		}

		return defaultValue;
	}

}
