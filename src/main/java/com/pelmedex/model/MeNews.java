/*
 * A news line with an int mark, a status and a text.
 */
package com.pelmedex.model;

public final class MeNews {
	private int mark;
	private int status;
	private String text;

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getMark() {
		return mark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * getText and getTitle both return text.
	 */
	public String getTitle() {
		return text;
	}
}
