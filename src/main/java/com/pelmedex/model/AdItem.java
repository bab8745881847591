/*
 * One ad entry: a type, a string id, an image, a word, a web URL, a call number, message text,
 * content, a video link, an action type and a link mode. Most fields can be read through several
 * alias getters that return the same value, so renaming or splitting a field affects every alias
 * at once.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class AdItem {
	private int type;
	private String id;
	private Bitmap image;
	private String word;
	private String webUrl;
	private String callNumber;
	private String sms;
	private String content;
	private String video;
	private int actionType;
	private int linkMode;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * getType, getAdType, getDisplayType, getShowType and getImageType all read the single type
	 * field.
	 */
	public int getAdType() {
		return type;
	}

	public int getDisplayType() {
		return type;
	}

	public int getShowType() {
		return type;
	}

	public int getImageType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * getId and getAdId return the same id.
	 */
	public String getAdId() {
		return id;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	/**
	 * getImage and getBitmap return the same bitmap.
	 */
	public Bitmap getBitmap() {
		return image;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getText() {
		return word;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Four getters read webUrl: getWapUrl, getLink, getLinkUrl and getUrl.
	 */
	public String getWapUrl() {
		return webUrl;
	}

	public String getLink() {
		return webUrl;
	}

	public String getLinkUrl() {
		return webUrl;
	}

	public String getUrl() {
		return webUrl;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	/**
	 * getPhoneNumber, getContact and getTarget all return callNumber.
	 */
	public String getPhoneNumber() {
		return callNumber;
	}

	public String getContact() {
		return callNumber;
	}

	public String getTarget() {
		return callNumber;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	/**
	 * getSmsContent, getContent, getMessage and getExtra all return sms, the value from setSms,
	 * not the content field.
	 */
	public String getSmsContent() {
		return sms;
	}

	public String getContent() {
		return sms;
	}

	public String getMessage() {
		return sms;
	}

	public String getExtra() {
		return sms;
	}

	/**
	 * Writes the content field, which getContent does not read; getContent returns sms instead.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoUrl() {
		return video;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * getActionType and getAction both return actionType.
	 */
	public int getActionType() {
		return actionType;
	}

	public int getAction() {
		return actionType;
	}

	public void setLinkMode(int linkMode) {
		this.linkMode = linkMode;
	}

	/**
	 * getLinkMode, getClickMode and getActionFlag all return linkMode.
	 */
	public int getLinkMode() {
		return linkMode;
	}

	public int getClickMode() {
		return linkMode;
	}

	public int getActionFlag() {
		return linkMode;
	}
}
