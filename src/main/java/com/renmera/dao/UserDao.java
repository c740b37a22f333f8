/*
 * Reads and writes the signed-in user through a ContentResolver against UserProvider's content
 * URI, and keeps at most one stored row by wiping the table before each save. queryUsers is the
 * only read path: getFirstUser and hasUsers both build the full list and then look at its head or
 * its size.
 */
package com.renmera.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renmera.model.UserRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户的读写，经 ContentResolver 到 UserProvider
 */
public class UserDao {

	public static List<UserRecord> queryUsers(ContentResolver resolver) {
		List<UserRecord> users = new ArrayList<UserRecord>();
		// The three columns are asked for in this order so that getString(0), (1) and (2) below
		// match UserRecord's userId, phone and state arguments; rows come back sorted by _id,
		// oldest first.
		Cursor cursor = resolver.query(UserProvider.CONTENT_URI,
				new String[] { "userid", "phone", "state" }, null, null, "_id");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					users.add(new UserRecord(cursor.getString(0), cursor.getString(1),
							cursor.getString(2)));
				}
			} finally {
				cursor.close();
			}
		}
		return users;
	}

	public static UserRecord getFirstUser(ContentResolver resolver) {
		List<UserRecord> users = queryUsers(resolver);
		return users.isEmpty() ? null : users.get(0);
	}

	public static boolean hasUsers(ContentResolver resolver) {
		return !queryUsers(resolver).isEmpty();
	}

	public static int deleteUsers(ContentResolver resolver) {
		return resolver.delete(UserProvider.CONTENT_URI, null, null);
	}

	/*
	 * 保存登录用户（只保留当前登录的一个）
	 */
	public static void saveUser(ContentResolver resolver, UserRecord user) {
		// Deleting first is what keeps a single row, so if the insert then fails, no user is left
		// stored at all.
		deleteUsers(resolver);
		ContentValues values = new ContentValues();
		values.put("userid", user.getUserId());
		values.put("phone", user.getPhone());
		values.put("state", user.getState());
		resolver.insert(UserProvider.CONTENT_URI, values);
	}
}
