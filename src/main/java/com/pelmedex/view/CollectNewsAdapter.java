/*
 * List adapter over the activity's newsList, where each entry is a HashMap holding "nid" and
 * "title" strings. Entries whose trimmed nid is "-1" are drawn as centred section labels with a
 * title background. All other entries are drawn as plain rows showing the title.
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

final class CollectNewsAdapter extends BaseAdapter {
	final CollectNewsAcitvity activity;
	Context context;

	public CollectNewsAdapter(CollectNewsAcitvity activity,
			Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return activity.newsList.size();
	}

	@Override
	public final Object getItem(int i) {
		// Returns the position boxed as an Integer rather than the map at that position.
		return Integer.valueOf(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		LinearLayout linearlayout;
		// Each entry needs a non-null nid, since it is trimmed before the compare. An nid of " -1
		// " also counts as a label.
		if(((String)((HashMap)activity.newsList.get(i)).get("nid")).trim().equals("-1")){
			// Each call inflates a new layout for the row.
			linearlayout = (LinearLayout)View.inflate(context, R.layout.simple_read_list_label, null);
			TextView textview = (TextView)linearlayout.findViewById(R.id.text1);
			textview.setText((String)((HashMap)activity.newsList.get(i)).get("title"));
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.simple_title));
		} else{
			linearlayout = (LinearLayout)View.inflate(context, R.layout.simple_read_list_item_layout, null);
			TextView textview = (TextView)linearlayout.findViewById(R.id.text1);
			textview.setText((String)((HashMap)activity.newsList.get(i)).get("title"));
		}
		return linearlayout;
	}

}
