/*
 * Builds the push settings screen in code: one category holding a multi-select list of channels
 * read from the cache database, and three single-choice lists whose labels and values come from
 * array resources. Each preference is saved under its own key, and the screen is installed only
 * after every preference has been added.
 */
package com.pelmedex.widget;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.CacheManager;

public class WidgetSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferenceScreen rootPrefs = getPreferenceManager().createPreferenceScreen(this);
		
		PreferenceCategory pushCategory = new PreferenceCategory(this);
		pushCategory.setTitle("资讯推送");
		rootPrefs.addPreference(pushCategory);
		
		
		CacheManager dataManager = IbiduApplication.dataManager;
		Cursor channelCursor = dataManager.queryChannels();
		// startManagingCursor ties the cursor's lifecycle to this activity, so it is not closed
		// here.
		startManagingCursor(channelCursor);
		int count = channelCursor.getCount();
		// Both arrays are sized from the cursor count; with no channels they are empty and the
		// loop never runs.
		CharSequence channelNames[] = new CharSequence[count];
		CharSequence channelIds[] = new CharSequence[count];
		channelCursor.moveToFirst();
		// channelNames and channelIds are filled in the same order, so index i pairs a name with its id.
		for(int i=0;i<count;i++){
			// getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks a
			// name or id column.
			channelNames[i]=channelCursor.getString(channelCursor.getColumnIndexOrThrow("name"));
			channelIds[i]=channelCursor.getString(channelCursor.getColumnIndexOrThrow("id"));
			channelCursor.moveToNext();
		}
		MultiSelectPreference channelPref = new MultiSelectPreference(this);
		channelPref.setEntries(channelNames);
		channelPref.setEntryValues(channelIds);
		channelPref.setDefaultValue("0");//默认值
		channelPref.setDialogTitle("选择频道");//title
		// Each key is set before its preference is added to the category, because on attach the
		// preference loads its saved value, or falls back to its default, under that key.
		channelPref.setKey("select_class");
		channelPref.setTitle("频道定制");
		channelPref.setSummary("选择你感兴趣的资讯频道");
		
		pushCategory.addPreference(channelPref);
		
		ListPreference updateTypePref = new ListPreference(this);
		updateTypePref.setEntries(R.array.update_types);
		updateTypePref.setEntryValues(R.array.update_type_values);
		// Defaults are strings matching the string entry values: update_type starts at "0",
		// update_time at "1" and store_number at "20" until the user picks another.
		updateTypePref.setDefaultValue("0");
		updateTypePref.setDialogTitle("推送方式");
		updateTypePref.setKey("update_type");
		updateTypePref.setTitle("推送方式");
		updateTypePref.setSummary("获取标题和摘要的方式");
		pushCategory.addPreference(updateTypePref);
		
		ListPreference updateTimePref = new ListPreference(this);
		updateTimePref.setEntries(R.array.update_intervals);
		updateTimePref.setEntryValues(R.array.update_interval_values);
		updateTimePref.setDefaultValue("1");
		updateTimePref.setDialogTitle("推送时间");
		updateTimePref.setKey("update_time");
		updateTimePref.setTitle("推送时间");
		updateTimePref.setSummary("两次更新间隔时间");
		pushCategory.addPreference(updateTimePref);
		
		ListPreference storeNumberPref = new ListPreference(this);
		storeNumberPref.setEntries(R.array.store_numbers);
		storeNumberPref.setEntryValues(R.array.store_number_values);
		storeNumberPref.setDefaultValue("20");
		storeNumberPref.setDialogTitle("储存数量");
		storeNumberPref.setKey("store_number");
		storeNumberPref.setTitle("储存数量");
		storeNumberPref.setSummary("每种资讯的最大存储条数");
		pushCategory.addPreference(storeNumberPref);
		

		// The filled screen is installed last, so all four preferences appear together.
		setPreferenceScreen(rootPrefs);
	}
	
}
