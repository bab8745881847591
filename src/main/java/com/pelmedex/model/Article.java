/*
 * Base class with an id and a cover bitmap; the fields are protected so subclasses such as
 * ArticleItem read and write them directly.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public class Article {
	protected String id;
	protected Bitmap image;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCover(Bitmap image) {
		this.image = image;
	}
}
