/*
 * Ties an int page id to an array of NewsItem entries.
 */
package com.pelmedex.model;

public final class PageGroup {
	private int pageId;
	private NewsItem[] news;

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setNews(NewsItem[] news) {
		this.news = news;
	}

	public NewsItem[] getNews() {
		return news;
	}
}
