/*
 * Feeds the activity's items list to a list view, where each entry is a map whose "nid" and
 * "title" strings decide the row. Entries with nid "-1" become centred label rows with the title
 * background, and all others become plain item rows.
 */
package com.pelmedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import java.util.HashMap;

final class OutNewsListAdapter extends BaseAdapter {
	final OutNewsListActivity activity;
	Context context;

	OutNewsListAdapter(OutNewsListActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int i) {
		// getItem returns the position itself, not the entry map, so callers must look the entry
		// up in activity.items.
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		LinearLayout linearlayout;
		HashMap item = (HashMap) activity.items.get(i);
		// The nid is trimmed, so " -1 " also counts as a label; an entry without a nid throws
		// here.
		if (((String) item.get("nid")).trim().equals("-1")) {
			linearlayout = (LinearLayout) View.inflate(context, R.layout.simple_read_list_label, null);
			TextView textview = (TextView) linearlayout.findViewById(R.id.text1);
			textview.setText((String) item.get("title"));
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.simple_title));
		} else {
			linearlayout = (LinearLayout) View.inflate(context, R.layout.simple_read_list_item_layout, null);
			((TextView) linearlayout.findViewById(R.id.text1)).setText((String) item.get("title"));
		}
		return linearlayout;
	}
}
