/*
 * Binds a list of WidgetNews items to rows inflated from paper_list_item, showing each item's
 * title, date and time, and source. The row whose position equals selectedPosition gets the
 * item_bg background. Rows are recycled through a ViewHolder kept in the view tag, so each row
 * looks up its three text views only once.
 */
package com.pelmedex.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.WidgetNews;

import java.util.List;

/**
 * . 资讯列表
 *
 */
public final class NewsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every element must be a WidgetNews; getView casts without checking.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * 当前选中项
	 */
	private int selectedPosition = -1;

	public NewsListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * The selected index is only stored; the highlight appears the next time rows are drawn
	 * through getView.
	 */
	public final int getSelectedPosition() {
		return selectedPosition;
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and given a holder; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			// 解析这个类型的item通用的布局文件.
			convertView = inflater.inflate(R.layout.paper_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.sourceView = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WidgetNews item = (WidgetNews) items.get(position);
		holder.titleView.setText(item.title);
		// Date and time are joined by one space, and the source is prefixed with 来自.
		holder.timeView.setText(item.date + " " + item.time);
		holder.sourceView.setText("来自" + item.source);

		// The background is set on both branches because a recycled row keeps whatever background
		// it last had; with the default -1 no row is highlighted.
		if (position == selectedPosition && selectedPosition != -1) {
			convertView.setBackgroundResource(R.drawable.item_bg);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

}
