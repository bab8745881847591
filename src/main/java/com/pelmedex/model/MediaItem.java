package com.pelmedex.model;

import android.graphics.Bitmap;

/**
 * Media subclass adding a logo, URL, code, description, version, type and a second media bitmap,
 * and supplying setters for the inherited id, name and image.
 */
public final class MediaItem extends Media {
	private String logo;
	private String url;
	private String code;
	private String description;
	private String version;
	private String type;
	private Bitmap mediaImage;

	/**
	 * Writes Media's protected id, which getId, getMediaId and getChannelId all return.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getMediaId() {
		return id;
	}

	public String getChannelId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * code is the key CacheManager.loadMediaList uses when it rebuilds its table of media items.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * setImage, setDefaultImage, and the inherited setCover and setThumbnail all write one image
	 * field, so the last call wins for getImage and getThumbnail.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setDefaultImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setMediaImage(Bitmap mediaImage) {
		this.mediaImage = mediaImage;
	}
}
