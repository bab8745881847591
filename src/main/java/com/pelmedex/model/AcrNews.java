/*
 * One news entry with a title, an int id, and type, status and date fields.
 */
package com.pelmedex.model;

public final class AcrNews {
	public String title;
	public int id;
	public int type;
	public int status;
	public String date;

	/**
	 * The id arrives as text and is parsed with Integer.parseInt, so "12" gives 12; a null or
	 * non-numeric id throws NumberFormatException.
	 */
	public AcrNews(String title, String id) {
		this.title = title;
		this.id = Integer.parseInt(id);
	}
}
