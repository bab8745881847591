/*
 * One hot zone on a page: an id, a type tag, a title, an int type, a state, an index, a rectangle
 * given as left, top, right and bottom, ad ids, a page count and a Hashtable of blocks. Width and
 * height are computed from the rectangle on each call, and most fields are read through several
 * alias getters.
 */
package com.pelmedex.model;

import java.util.Hashtable;

public final class NewsItem {
	private String id;
	private String tag;
	private String title;
	private int type;
	private int state;
	private int index;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private String[] adIds;
	private int pageCount;
	/**
	 * Starts as an empty Hashtable, so getBlocks returns a table rather than null until setBlocks
	 * passes null; all three table getters return this same object.
	 */
	private Hashtable blocks = new Hashtable();

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * getId and getNid both return id.
	 */
	public String getNid() {
		return id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the tag string; the int set by setType is a different field.
	 */
	public String getType() {
		return tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns state.
	 */
	public int getFeePoint() {
		return state;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * getIndex, getIn and getInFlag all return index.
	 */
	public int getIndex() {
		return index;
	}

	public int getIn() {
		return index;
	}

	public int getInFlag() {
		return index;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getX() {
		return left;
	}

	public int getY() {
		return top;
	}

	/**
	 * Computed on each call: left 10 and right 130 give width 120; if right is less than left the
	 * result is negative, since no clamp is applied. Height works the same way from top and
	 * bottom.
	 */
	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public void setAdIds(String[] adIds) {
		this.adIds = adIds;
	}

	public String[] getAdIds() {
		return adIds;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * getCount, getPageCount and getSegmentCount all return pageCount.
	 */
	public int getCount() {
		return pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getSegmentCount() {
		return pageCount;
	}

	public void setBlocks(Hashtable blocks) {
		this.blocks = blocks;
	}

	public Hashtable getBlocks() {
		return blocks;
	}

	public Hashtable getSegments() {
		return blocks;
	}

	public Hashtable getValues() {
		return blocks;
	}
}
