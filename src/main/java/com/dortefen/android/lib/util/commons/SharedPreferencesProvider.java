/*
 * Exposes SharedPreferences files through a ContentProvider, where the URI path picks the value
 * type: boolean, int, long or string. configure must run before query or update, because it sets
 * the authority on SharePersistentUtils, stores the default file name and builds the static
 * UriMatcher those methods switch on. Reads go through query, which answers with a one-column
 * "value" cursor. Writes go through update, which reads its key and value from ContentValues, and
 * delete removes one key. Each call may name another preferences file and otherwise falls back to
 * the configured default.
 */
package com.dortefen.android.lib.util.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

public class SharedPreferencesProvider extends ContentProvider {
	private static UriMatcher uriMatcher = null;
	private static String defaultSharedName = "";

	/**
	 * Registers type codes 1 to 4, the ones query and update switch on; calling it again replaces
	 * both the matcher and the default file name.
	 */
	public static void configure(String sharedName,String authority) {
		SharePersistentUtils.setAuthority(authority);
		defaultSharedName = sharedName;
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "boolean", 1);
		uriMatcher.addURI(authority, "int", 2);
		uriMatcher.addURI(authority, "long", 3);
		uriMatcher.addURI(authority, "string", 4);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// selectionArgs holds the key at index 0 and an optional file name at index 1; an empty or
		// absent name falls back to the default.
		String sharedName = defaultSharedName;
		if (selectionArgs.length >= 2
				&& !TextUtils.isEmpty(selectionArgs[1])) {
			sharedName = selectionArgs[1];
		}
		SharedPreferences pref = getContext().getSharedPreferences(sharedName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(selectionArgs[0]);
		editor.commit();
		// Always reports one removed row, whether or not the key existed.
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Here selectionArgs is the key, then the default value as text, then an optional file
		// name at index 2.
		String sharedName = defaultSharedName;
		if (selectionArgs.length >= 3
				&& !TextUtils.isEmpty(selectionArgs[2])) {
			sharedName = selectionArgs[2];
		}
		SharedPreferences pref = getContext().getSharedPreferences(sharedName,
				Context.MODE_PRIVATE);
		// Single column named value; booleans come back as the integers 1 or 0, so readers must
		// map them back.
		MatrixCursor c = new MatrixCursor(new String[] { "value" });
		Object[] obj = new Object[1];
		try {
			switch (uriMatcher.match(uri)) {
			case 1:
				// parseBoolean gives true only for a case-insensitive "true", so a default of
				// "yes" becomes false.
				boolean bool = Boolean.parseBoolean(selectionArgs[1]);
				obj[0] = Integer.valueOf(pref.getBoolean(selectionArgs[0],
						bool) ? 1 : 0);
				break;
			case 2:
				// An unparsable or missing default such as "abc" leaves the fallback at 0 instead
				// of failing the whole query.
				int intBack = 0;
				try {
					intBack = Integer.parseInt(selectionArgs[1]);
				} catch (Exception e) {
				}
				obj[0] = Integer
						.valueOf(pref.getInt(selectionArgs[0], intBack));
				break;
			case 3:
				long longBack = 0;
				try {
					longBack = Long.parseLong(selectionArgs[1]);
				} catch (Exception e) {
				}
				obj[0] = Long
						.valueOf(pref.getLong(selectionArgs[0], longBack));
				break;
			case 4:
				obj[0] = pref.getString(selectionArgs[0], selectionArgs[1]);
				break;
			default:
				// An unmatched URI returns null and adds no row.
				return null;
			}
			c.addRow(obj);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// The file name comes from the shared_name value and falls back to the default when that
		// value is missing or empty.
		String sharedName = "";
		if (TextUtils.isEmpty(values.getAsString("shared_name"))) {
			sharedName = defaultSharedName;
		} else {
			sharedName = values.getAsString("shared_name");
		}
		SharedPreferences pref = getContext().getSharedPreferences(sharedName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String key = values.getAsString("key");
		// The type code picks which value_* entry is read; if that entry is missing, unboxing it
		// throws. An unmatched URI writes nothing but still commits.
		switch (uriMatcher.match(uri)) {
		case 1:
			editor.putBoolean(key, values.getAsBoolean("value_boolean")
					.booleanValue());
			break;
		case 2:
			editor.putInt(key, values.getAsInteger("value_int").intValue());
			break;
		case 3:
			editor.putLong(key, values.getAsLong("value_long").longValue());
			break;
		case 4:
			editor.putString(key, values.getAsString("value_string"));
			break;
		}
		// commit writes synchronously, so the change is stored before the method returns 1.
		editor.commit();
		return 1;
	}

}
