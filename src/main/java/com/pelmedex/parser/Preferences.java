/*
 * Mirrors values from the default SharedPreferences into public static fields that the rest of the
 * app reads directly. init copies three ids into ApiConfig and then loads the settings; each save
 * commits one key and reloads every mirror, so the statics match storage after a write. Several
 * key constants and fields are aliases holding the same string or a copy of another field.
 */
package com.pelmedex.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.pelmedex.net.ApiConfig;

public final class Preferences {
	public static final String muidKey = "muid";

	public static final String tagKey = "tag_id";
	public static final String tagIdKey = tagKey;
	public static final String KEY_TAG_ID = tagKey;

	public static final String channelKey = "channel_id";
	public static final String channelIdKey = channelKey;
	public static final String KEY_CHANNEL_ID = channelKey;

	public static final String cityKey = "city_id";
	public static final String userIdKey = "user_id";

	public static final String themeColorKey = "theme_color";
	/**
	 * Shares the theme_color key, so title color and theme color are one stored value.
	 */
	public static final String titleColorKey = themeColorKey;
	public static final String fontColorKey = "font_color";
	public static final String fontSizeKey = "font_size";

	public static final String cityCodeKey = "city_code";
	public static final String provinceIndexKey = "province_index";
	public static final String cityIndexKey = "city_index";

	public static final String recentIdsKey = "recent_ids";
	public static final String channelsKey = "select_class";
	public static final String refreshKey = "update_time";

	/**
	 * Defaults in force before loadSettings runs; cityId, textColor and textSize copy their
	 * sources at class load and again on each load.
	 */
	public static int cityCode = 101010100;
	public static int cityId = cityCode;
	public static int provinceIndex;
	public static int cityIndex;
	public static int weatherProvince;
	public static int weatherCity;

	public static String timestamp = "0";
	public static String dzpdValue = "0";
	public static int refreshMode = 1;

	public static int themeColor;
	public static int filterMode;
	public static int fontColor = Color.BLACK;
	public static int textColor = fontColor;
	public static int fontSizePref = 16;
	public static float textSize = fontSizePref;

	public static String recentIds = "-1";

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {
		SharedPreferences sp = get(context);
		// A missing key falls back to whatever ApiConfig already holds, so that value stays as is.
		ApiConfig.muid = sp.getString(muidKey, ApiConfig.muid);
		ApiConfig.tagId = sp.getString(tagKey, ApiConfig.tagId);
		ApiConfig.userId = sp.getString(userIdKey, ApiConfig.userId);
		loadSettings(context);
	}

	public static void loadSettings(Context context) {
		SharedPreferences sp = get(context);
		cityCode = sp.getInt(cityCodeKey, 101010100);
		cityId = cityCode;
		provinceIndex = sp.getInt(provinceIndexKey, 0);
		cityIndex = sp.getInt(cityIndexKey, 0);
		weatherProvince = provinceIndex;
		weatherCity = cityIndex;

		dzpdValue = sp.getString(channelsKey, "0");
		// update_time is stored as a string and must parse as a decimal integer, or
		// NumberFormatException escapes loadSettings.
		refreshMode = Integer.parseInt(sp.getString(refreshKey, "1"));

		themeColor = sp.getInt(themeColorKey, 0);
		// After any load filterMode equals themeColor.
		filterMode = themeColor;
		fontColor = sp.getInt(fontColorKey, Color.BLACK);
		textColor = fontColor;
		fontSizePref = sp.getInt(fontSizeKey, 16);
		textSize = fontSizePref;

		recentIds = sp.getString(recentIdsKey, "-1");
	}

	public static void refreshSettings(Context context) {
		loadSettings(context);
	}

	public static void save(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
		loadSettings(context);
	}

	public static void save(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
		loadSettings(context);
	}

	public static void saveValue(Context context, String key, String value) {
		save(context, key, value);
	}

	public static void saveString(Context context, String key, String value) {
		save(context, key, value);
	}

	/**
	 * Moves value to the end of a comma list, dropping the -1 placeholder and earlier copies: "-1"
	 * plus 5 gives "5", and "3,5,7" plus 5 gives "3,7,5".
	 */
	public static void addToList(Context context, String key, String value) {
		StringBuilder ids = new StringBuilder();
		for (String id : get(context).getString(key, "-1").split(",")) {
			if (!id.equals("-1") && !id.equals(value)) {
				ids.append(id).append(',');
			}
		}
		save(context, key, ids.append(value).toString());
	}

	public static void storeString(Context context, String key, String value) {
		save(context, key, value);
	}

	public static void storeValue(Context context, String key, String value) {
		save(context, key, value);
	}

	public static void put(Context context, String key, int value) {
		save(context, key, value);
	}

	public static void putValue(Context context, String key, int value) {
		save(context, key, value);
	}
}
