/*
 * Ad description: a type, an id, timing values, a bounding box, contact targets (web URL, call
 * number, message content), a background bitmap, and an array of AdBlock pieces with a separately
 * stored count. Several getters are aliases that read the same field under another name, so one
 * setter feeds every alias.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class AdData {
	private int type;
	private int id;
	private int delay;
	private int timeStart;
	private int timeEnd;
	private int timeInterval;
	private int xStart;
	private int yStart;
	private int xEnd;
	private int yEnd;
	private String webUrl;
	private String callNumber;
	private String content;
	private Bitmap background;
	private AdBlock[] blocks;
	/**
	 * Stored apart from blocks and not checked against blocks.length; getItemCount returns
	 * whatever was set, 0 by default.
	 */
	private int blockCount;
	private int red;
	private int green;
	private int blue;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * getType, getAdType, getDisplayType and getBackgroundType all return the same type field, so
	 * one setType call changes all four.
	 */
	public int getAdType() {
		return type;
	}

	public int getDisplayType() {
		return type;
	}

	public int getBackgroundType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setTimeStart(int timeStart) {
		this.timeStart = timeStart;
	}

	public void setTimeEnd(int timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setXStart(int xStart) {
		this.xStart = xStart;
	}

	/**
	 * The box getters map start and end pairs to edges: getLeft reads xStart, getTop yStart,
	 * getRight xEnd, getBottom yEnd.
	 */
	public int getLeft() {
		return xStart;
	}

	public void setYStart(int yStart) {
		this.yStart = yStart;
	}

	public int getTop() {
		return yStart;
	}

	public void setXEnd(int xEnd) {
		this.xEnd = xEnd;
	}

	public int getRight() {
		return xEnd;
	}

	public void setYEnd(int yEnd) {
		this.yEnd = yEnd;
	}

	public int getBottom() {
		return yEnd;
	}

	/**
	 * Getter names differ from the setters: setWebUrl pairs with getWapUrl, setCallNumber with
	 * getPhoneNumber, and setContent with getSmsContent.
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getWapUrl() {
		return webUrl;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getPhoneNumber() {
		return callNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSmsContent() {
		return content;
	}

	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public Bitmap getBackgroundBitmap() {
		return background;
	}

	/**
	 * The array is kept by reference, so getItems hands back the same array and element changes
	 * through either side are shared.
	 */
	public void setBlocks(AdBlock[] blocks) {
		this.blocks = blocks;
	}

	public AdBlock[] getItems() {
		return blocks;
	}

	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	public int getItemCount() {
		return blockCount;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
