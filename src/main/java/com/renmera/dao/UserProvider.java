/*
 * Serves the myuser table of the renmera_user.db database to ContentResolver callers, and hands
 * each operation straight to the SQLite database on that one table. The uri argument never selects
 * a row or a table: query, delete and update use only the caller's selection, so a URI with an
 * appended id still acts on every matching row.
 */
package com.renmera.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renmera.database.UserDbHelper;

/**
 * 登录用户的 ContentProvider，数据在 UserDbHelper 的 myuser 表
 */
public class UserProvider extends ContentProvider {
	public static final String AUTHORITY = "com.renmera.dao.userprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/myuser");
	static final String TABLE = "myuser";

	private UserDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new UserDbHelper(getContext(), "renmera_user.db", null, 1);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.renmera.myuser";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise the
		// new row id is appended, e.g. row 3 gives CONTENT_URI followed by /3.
		return id < 0 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
