/*
 * Local SQLite cache in one database file with four tables: widget news, weather forecasts, sort
 * entries and media records. Each save method writes its list or table inside one transaction, so
 * one failing row rolls the whole batch back; saveSorts and saveMedias clear their table first,
 * saveNews clears only one category, and saveWeathers only appends. Query methods return open
 * Cursors ordered by _id for callers to read and close, and loadMediaList turns the medias table
 * back into a code-keyed Hashtable handed to NavManager.
 */
package com.pelmedex.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelmedex.ibidu.IbiduService;

import com.pelmedex.model.MediaItem;
import com.pelmedex.model.Forecast;
import com.pelmedex.model.WidgetNews;
import com.pelmedex.model.SortItem;
import com.pelmedex.nav.NavManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CacheManager extends SQLiteOpenHelper {
	/**
	 * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on an existing file; onCreate runs
	 * only when the file does not exist yet.
	 */
	private static final String DB_NAME = "ibidu.db";
	private static final int DB_VERSION = 1;

	/**
	 * Private, so instances come only from open, which builds a new helper on each call; the file
	 * is opened lazily on the first get...Database call.
	 */
	private CacheManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static CacheManager open(Context context) {
		return new CacheManager(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, category and icon included, so queries compare them as text.
		db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, book_id TEXT, book_name TEXT, source TEXT, time TEXT, image TEXT, url TEXT, category TEXT, title TEXT, content TEXT, date TEXT)");
		db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, site_id TEXT, date TEXT, weather TEXT, temperature TEXT, icon TEXT)");
		db.execSQL("CREATE TABLE sorts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, state TEXT)");
		db.execSQL("CREATE TABLE medias (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, id TEXT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Deletes every sorts row and inserts the items in list order, so _id order follows the list;
	 * if a cast or insert throws, endTransaction runs without setTransactionSuccessful, which
	 * rolls back and keeps the old rows. An empty list leaves the table empty.
	 */
	public void saveSorts(List items) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("sorts", null, null);
			for (int i = 0; i < items.size(); i++) {
				SortItem item = (SortItem) items.get(i);
				ContentValues values = new ContentValues();
				values.put("id", item.id);
				values.put("name", item.name);
				values.put("state", item.state);
				db.insert("sorts", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs outside any transaction; saveWeathers does not delete, so stored forecasts pile up
	 * unless this runs first.
	 */
	public void clearWeathers() {
		getWritableDatabase().delete("weather", null, null);
	}

	public void saveWeathers(List items) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < items.size(); i++) {
				Forecast item = (Forecast) items.get(i);
				ContentValues values = new ContentValues();
				values.put("site_id", item.getSiteId());
				values.put("date", item.getDate());
				values.put("weather", item.getWeatherText());
				values.put("temperature", item.getTemperature());
				// Round-trips the icon through getIconCode: "07" is saved as "7", and a null or
				// non-numeric icon throws NumberFormatException and rolls back every row of this
				// call.
				values.put("icon", String.valueOf(item.getIconCode()));
				db.insert("weather", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveNews(List items) {
		// Each row gets the device's current date as yyyy-MM-dd; the item's own date field is not
		// stored.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Only rows matching the first item's category are removed, and items of other
			// categories are inserted without clearing their old rows. An empty list throws
			// IndexOutOfBoundsException here, and the transaction rolls back with nothing deleted.
			db.delete("news", "category=?", new String[] { ((WidgetNews) items.get(0)).category });
			for (int i = 0; i < items.size(); i++) {
				WidgetNews item = (WidgetNews) items.get(i);
				ContentValues values = new ContentValues();
				values.put("id", item.id);
				values.put("book_id", item.bookId);
				values.put("book_name", item.bookName);
				values.put("source", item.source);
				values.put("time", item.time);
				values.put("image", item.image);
				values.put("url", item.url);
				values.put("category", item.category);
				values.put("title", item.title);
				values.put("content", item.content);
				values.put("date", date);
				db.insert("news", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The category argument is not read; every call clears IbiduService.tweets.
	 */
	public void notifyUpdated(int category) {
		IbiduService.tweets.clear();
	}

	public void saveMedias(Hashtable table) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Hashtable enumeration order is unspecified, so the _id order of the inserted media
			// rows can vary from one save to the next.
			db.delete("medias", null, null);
			for (Enumeration e = table.elements(); e.hasMoreElements();) {
				MediaItem item = (MediaItem) e.nextElement();
				ContentValues values = new ContentValues();
				values.put("code", item.getCode());
				values.put("id", item.getId());
				values.put("name", item.getName());
				db.insert("medias", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void loadMediaList() {
		Hashtable table = new Hashtable();
		// Rows are read oldest first, and put keys them on code, so when two rows share a code the
		// later one stays; a null code makes Hashtable.put throw NullPointerException.
		Cursor cursor = getReadableDatabase().query("medias", null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			MediaItem item = new MediaItem();
			item.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
			item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			table.put(item.getCode(), item);
		}
		cursor.close();
		// Passes the table to NavManager even when the medias table was empty.
		NavManager.getInstance().setIdMap(table);
	}

	/**
	 * Matches the TEXT category column against the decimal form of the int, so 2 matches "2" but
	 * not "02". Newest rows come first, and the caller owns the Cursor and closes it.
	 */
	public Cursor queryNews(int category) {
		return getReadableDatabase().query("news", null, "category=?",
				new String[] { String.valueOf(category) }, null, null, "_id DESC");
	}

	/**
	 * Fixed categories: queryTweets reads 2, queryHaowai 0 and queryYouhui 1.
	 */
	public Cursor queryTweets() {
		return queryNews(2);
	}

	public Cursor queryHaowai() {
		return queryNews(0);
	}

	public Cursor queryYouhui() {
		return queryNews(1);
	}

	/**
	 * Returns all forecast rows, newest insert first; queryWeather is the same query.
	 */
	public Cursor queryWeathers() {
		return getReadableDatabase().query("weather", null, null, null, null, null, "_id DESC");
	}

	public Cursor queryWeather() {
		return queryWeathers();
	}

	/**
	 * Returns only the _id, id and name columns, in insertion order; the state column is left out.
	 */
	public Cursor queryChannels() {
		return getReadableDatabase().query("sorts", new String[] { "_id", "id", "name" },
				null, null, null, null, "_id");
	}
}
