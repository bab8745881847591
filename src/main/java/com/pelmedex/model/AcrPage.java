/*
 * One page of news: its id, a count and the news array; count is set on its own and is not derived
 * from news.length.
 */
package com.pelmedex.model;

public final class AcrPage {
	public int id;
	public int count;
	public AcrNews[] news;
}
