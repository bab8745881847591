/*
 * Builds the five rows of a settings list from labels, using two layouts. Weather city, font size
 * and reset use a layout with a current value, and theme color and font color use a layout with a
 * color swatch. The values shown come from Preferences, AppConfig and the SetActivity that owns
 * the list.
 */
package com.pelmedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.Preferences;

public final class SettingsAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and, for the font size row, cast to SetActivity, so the adapter must be
	 * created with that activity.
	 */
	private Context	context	= null;

	public SettingsAdapter(Context c) {
		super();
		this.context = c;
	}

	@Override
	public final int getCount() {
		return labels.length;
	}

	@Override
	public final Object getItem(int position) {
		return labels[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SettingsViewHolder holder = null;
		View view = convertView;
		// Positions 0, 3 and 4 share the value layout, and 1 and 2 share the swatch layout. Any
		// other position leaves holder null, so the count must stay at the five labels. A new row
		// is inflated on every call.
		if (position == 0 || position == 3 || position == 4) {
			view = LayoutInflater.from(context).inflate(R.layout.set_item_view1, null);
			holder = new SettingsViewHolder();
			holder.title = (TextView) view.findViewById(R.id.set_function);
			holder.value = (TextView) view.findViewById(R.id.current_value);
			holder.rightIcon = (ImageView) view.findViewById(R.id.set_right_icon);
		} else if (position == 1 || position == 2) {
			view = LayoutInflater.from(context).inflate(R.layout.set_item_view2, null);
			holder = new SettingsViewHolder();
			holder.title = (TextView) view.findViewById(R.id.set_function);
			holder.colorRect = (ImageView) view.findViewById(R.id.set_color_rect);
			holder.rightIcon = (ImageView) view.findViewById(R.id.set_right_icon);
		}

		holder.title.setText(labels[position]);
		// Position 4 gets only its label and icon, and its value view is left untouched.
		if (position == 0) {
			// The city name is looked up by the saved province index and then by the city index
			// within it, so both preferences must be in range of weatherCityNames.
			holder.value.setText(AppConfig.weatherCityNames[Preferences.weatherProvince][Preferences.weatherCity]);
		} else if (position == 3) {
			holder.value.setText(String.valueOf(((SetActivity) context).fontSize));
		}
		if (position == 1) {
			holder.colorRect.setBackgroundColor(Preferences.themeColor);
		} else if (position == 2) {
			holder.colorRect.setBackgroundColor(Preferences.fontColor);
		}
		holder.rightIcon.setImageResource(R.drawable.set_right_icon1);
		return view;
	}

	/**
	 * The position checks in getView depend on this order; moving or inserting a label changes
	 * which layout and value it gets.
	 */
	String[]	labels	= { "天气设置", "主题颜色", "字体颜色", "字体大小", "恢复默认" };
}
