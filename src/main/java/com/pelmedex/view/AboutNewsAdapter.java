/*
 * Adapts the news list of an AboutNewsActivity for a list view, where each row is a map read
 * straight from activity.newsList. Rows whose "nid" is "-1" are drawn as centered section labels
 * with a title background, and all other rows are plain title rows. Positions double as item and
 * id.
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

final class AboutNewsAdapter extends BaseAdapter {
    Context context;


    final AboutNewsActivity activity;

    public AboutNewsAdapter(final AboutNewsActivity activity, final Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    public int getCount() {
        // Reads the activity's list on every call and keeps no copy, so the count always matches
        // the list at that moment.
        return activity.newsList.size();
    }

    public Object getItem(final int position) {
        return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    /**
     * convertView is never reused, so every call inflates a fresh row from one of the two layouts.
     */
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LinearLayout linearLayout;
        // A row map without "nid" makes nid null and the trim below throw; trimming also lets a
        // value such as " -1 " count as a label.
        String nid = ((String) ((HashMap) activity.newsList.get(position)).get("nid"));

        if (nid.trim().equals("-1")) {
            linearLayout = (LinearLayout) View.inflate(this.context,
                    R.layout.simple_read_list_label, null);
            TextView title = (TextView) linearLayout.findViewById(R.id.text1);
            title.setText((String) ((HashMap) activity.newsList.get(position)).get("title"));
            title.setGravity(Gravity.CENTER);

            title.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.simple_title));
        } else {
            linearLayout = (LinearLayout) View.inflate(this.context,
                    R.layout.simple_read_list_item_layout, null);

            final TextView title = (TextView) linearLayout.findViewById(R.id.text1);

            title.setText((String) ((HashMap) activity.newsList.get(position)).get("title"));
        }

        return linearLayout;
    }
}
