/*
 * One page's data: ids, its index and total, a news count, the NewsItem array of hot zones and a
 * background bitmap.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class PageInfo {
	private int pageId;
	private int mediaId;
	private int pageIndex;
	private int pageTotal;
	private int newsCount;
	private NewsItem[] news;
	private Bitmap background;

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	/**
	 * Returns pageTotal.
	 */
	public int getPageCount() {
		return pageTotal;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	/**
	 * getItemCount and getCount return newsCount, which is set on its own and not checked against
	 * the news array length.
	 */
	public int getItemCount() {
		return newsCount;
	}

	public int getCount() {
		return newsCount;
	}

	/**
	 * setNews and setItems write the same array; getItems and getHotZones return it.
	 */
	public void setNews(NewsItem[] news) {
		this.news = news;
	}

	public void setItems(NewsItem[] news) {
		this.news = news;
	}

	public NewsItem[] getItems() {
		return news;
	}

	public NewsItem[] getHotZones() {
		return news;
	}

	/**
	 * setBackground and setBitmap write the same field that getBitmap returns.
	 */
	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public void setBitmap(Bitmap background) {
		this.background = background;
	}

	public Bitmap getBitmap() {
		return background;
	}
}
