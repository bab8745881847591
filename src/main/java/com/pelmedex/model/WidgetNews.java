/*
 * Public string fields for one news entry; CacheManager.saveNews stores ten of them, id through
 * content, and stamps its own date instead of using this date field.
 */
package com.pelmedex.model;

public final class WidgetNews {
	public String id;
	public String bookId;
	public String bookName;
	public String source;
	public String time;
	public String image;
	public String url;
	public String category;
	public String title;
	public String content;
	public String newsId;
	public String channelId;
	public String mid;
	public String type;
	public String author;
	public String date;
}
