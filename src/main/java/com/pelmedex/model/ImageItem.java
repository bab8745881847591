/*
 * Edition subclass with an int id, a name, an array of MeNews, and a second media bitmap beside
 * the inherited cover image.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class ImageItem extends Edition {
	private int id;
	private String name;
	private MeNews[] news;
	private Bitmap mediaImage;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getName and getTitle both return name.
	 */
	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public void setNews(MeNews[] news) {
		this.news = news;
	}

	public MeNews[] getNews() {
		return news;
	}

	/**
	 * getNews and getSuggestions return the same array.
	 */
	public MeNews[] getSuggestions() {
		return news;
	}

	/**
	 * Writes the inherited Edition image, the same field setCover writes; getImage and getBitmap
	 * read it back.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	public Bitmap getBitmap() {
		return image;
	}

	public void setMediaImage(Bitmap mediaImage) {
		this.mediaImage = mediaImage;
	}
}
