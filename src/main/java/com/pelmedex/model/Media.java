/*
 * Base class for media entries with a protected id, name and image, plus four read-only string
 * fields.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public class Media {
	protected String id;
	protected String name;
	protected Bitmap image;
	private String pageNumber;
	private String readTimes;
	private String type1;
	private String type2;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return name;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public String getReadTimes() {
		return readTimes;
	}

	public String getType1() {
		return type1;
	}

	public String getType2() {
		return type2;
	}

	public void setCover(Bitmap image) {
		this.image = image;
	}

	/**
	 * setCover and setThumbnail both write the same image field that getThumbnail returns.
	 */
	public void setThumbnail(Bitmap image) {
		this.image = image;
	}

	public Bitmap getThumbnail() {
		return image;
	}
}
