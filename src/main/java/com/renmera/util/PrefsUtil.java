/*
 * Stores single values in SharedPreferences and gives every key its own private preferences file
 * named after that key. Reads fall back to an empty string or 0 when the key is missing or any
 * exception occurs, and writes fail silently.
 */
package com.renmera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static String getString(Context context,String key){
		String value = "";
		try{
			SharedPreferences prefs = context.getSharedPreferences(
					key,
					Context.MODE_PRIVATE);
						value = prefs.getString(key, "");
		}catch(Exception e){}
		return value;
	}

	public static void putLong(Context context,String key,Long value){
		try{
			SharedPreferences prefs = context.getSharedPreferences(
					key,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// A null value fails here when unboxed, and the catch drops it.
			editor.putLong(key, value);
			// commit writes synchronously on the calling thread before returning.
			editor.commit();
		}catch(Exception e){}
	}

	public static void putString(Context context,String key,String val){
		try{
			SharedPreferences prefs = context.getSharedPreferences(
					key,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, val);
			editor.commit();
		}catch(Exception e){}
	}

	public static Long getLong(Context context,String key){
		Long value = 0l;
		try{
			SharedPreferences prefs = context.getSharedPreferences(
					key,
					Context.MODE_PRIVATE);
			value = prefs.getLong(key, 0l);
		}catch(Exception e){}
		return value;
	}
}
