/*
 * Immutable holder of a user's id, phone and state strings, in the same order as the columns that
 * UserDao reads and writes; any of them may be null.
 */
package com.renmera.model;

/**
 * 登录用户，对应 myuser 表的一行
 */
public class UserRecord {
	private final String userId;
	private final String phone;
	private final String state;

	public UserRecord(String userId, String phone, String state) {
		this.userId = userId;
		this.phone = phone;
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}

	public String getState() {
		return state;
	}
}
