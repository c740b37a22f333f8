/*
 * Holds an immutable title and text, and is Serializable with a fixed serialVersionUID of 1, so it
 * can be put into a Bundle or Intent extra.
 */
package com.renmera.model;

import java.io.Serializable;

/**
 * 页面间传递的一对文字：标题与内容（提示文字或网址）
 */
public class StringPair implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String text;

	public StringPair(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
