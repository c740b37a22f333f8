/*
 * Checked exception that carries a message and, through the two-argument constructor, an extra
 * detail string kept in a private field.
 */
package com.dortefen.android.lib.util.commons;

public class AppException extends Exception {

	private String detail;
	
	public AppException(String message) {
		super(message);
	}
	
	public AppException(String message, String detail) {
		super(message);
		this.detail = detail;
	}
	
	public AppException withDetail(String name, String details) {
		return this;
	}

}
