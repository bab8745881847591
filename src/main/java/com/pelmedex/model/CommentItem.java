/*
 * A comment's user and text; getTitle returns the user and getMessage returns the text.
 */
package com.pelmedex.model;

public final class CommentItem {
	private String user;
	private String text;

	public void setUser(String user) {
		this.user = user;
	}

	public String getTitle() {
		return user;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMessage() {
		return text;
	}
}
