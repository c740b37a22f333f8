/*
 * Opens a SQLite database whose myuser table stores a user id, state and phone as text per row.
 */
package com.renmera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
	public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists myuser ( _id INTEGER PRIMARY KEY,userid TEXT,state TEXT,phone TEXT  )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade only reruns the create statement, and because of if not exists an existing table
		// keeps its old columns.
		onCreate(db);
	}
}
