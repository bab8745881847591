package com.pelmedex.model;

import android.graphics.Bitmap;

/**
 * Article subclass adding a page id, a name, an image URL and a second media bitmap.
 */
public final class ArticleItem extends Article {
	private String pageId;
	private String name;
	private String imageUrl;
	private Bitmap mediaImage;

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/**
	 * Returns the inherited id set by setId.
	 */
	public String getMiid() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	/**
	 * Overloaded by argument type: a String goes to imageUrl, a Bitmap to the inherited image; a
	 * bare null argument does not compile because both overloads match.
	 */
	public void setImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Writes the same field as Article.setCover, so whichever runs last is what getImage returns.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setMediaImage(Bitmap mediaImage) {
		this.mediaImage = mediaImage;
	}
}
