/*
 * Maps the current row of a database cursor into a news or weather model object, reading every
 * column by name.
 */
package com.pelmedex.parser;

import android.database.Cursor;

import com.pelmedex.model.Forecast;
import com.pelmedex.model.WidgetNews;

public final class ItemMapper {

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the query
	 * must select all eleven columns, and the cursor must already sit on a row.
	 */
	public static WidgetNews toNewsItem(Cursor cursor) {
		WidgetNews item = new WidgetNews();
		item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
		item.bookId = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
		item.bookName = cursor.getString(cursor.getColumnIndexOrThrow("book_name"));
		item.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
		item.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
		item.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
		item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		item.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
		item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		item.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		item.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
		// These fields are copies under second names: type is the category, newsId the URL,
		// channelId the row id and mid the book id.
		item.type = item.category;
		item.newsId = item.url;
		item.channelId = item.id;
		item.mid = item.bookId;
		// Extra news and offers have no book name: their author reads as empty.
		item.author = item.bookName == null ? "" : item.bookName;
		return item;
	}

	/**
	 * Needs the site_id, date, weather, temperature and icon columns on the current row, under the
	 * same throw-on-missing rule.
	 */
	public static Forecast toWeatherItem(Cursor cursor) {
		Forecast item = new Forecast();
		item.setSiteId(cursor.getString(cursor.getColumnIndexOrThrow("site_id")));
		item.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
		item.setWeather(cursor.getString(cursor.getColumnIndexOrThrow("weather")));
		item.setTemperature(cursor.getString(cursor.getColumnIndexOrThrow("temperature")));
		item.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
		return item;
	}
}
