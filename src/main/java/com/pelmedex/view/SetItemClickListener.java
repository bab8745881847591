/*
 * Routes taps on the SetActivity settings list by position: 0 opens WeatherSetView, 1 and 2 open
 * colour pickers for the title and font colours, and 3 and 4 open the font size and restore
 * dialogs; other positions do nothing.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.parser.Preferences;

final class SetItemClickListener implements AdapterView.OnItemClickListener {
	final SetActivity activity;

	SetItemClickListener(SetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(activity, WeatherSetView.class);
			activity.startActivity(intent);
			break;
		case 1:
			// Each picker starts from the current Preferences colour, and both the picker and its
			// shown dialog are kept on the activity.
			activity.themeSetting = new ColorPickerDialog(activity, activity, "title_color", Preferences.themeColor);
			activity.titleColorDialog = activity.themeSetting.show();
			break;
		case 2:
			activity.fontSetting = new ColorPickerDialog(activity, activity, "font_color", Preferences.fontColor);
			activity.fontColorDialog = activity.fontSetting.show();
			break;
		case 3:
			activity.showFontSizeDialog();
			break;
		case 4:
			activity.showRestoreDialog();
			break;
		default:
			break;
		}
	}
}
