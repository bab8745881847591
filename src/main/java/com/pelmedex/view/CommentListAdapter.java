/*
 * Feeds the comments of a NewsCommentListActivity to a list view, one row per map in
 * activity.comments showing its "title" and "message" values. Positions serve as both item and id,
 * and the size is logged each time the count is asked for.
 */
package com.pelmedex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import java.util.Map;

final class CommentListAdapter extends BaseAdapter {
    Context context;


    final NewsCommentListActivity activity;

    public CommentListAdapter(final NewsCommentListActivity activity, final Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    public int getCount() {
        NewsCommentListActivity.log("size====" + activity.comments.size());
        return activity.comments.size();
    }

    public Object getItem(final int position) {
        return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Each call inflates a new row and ignores convertView.
        final LinearLayout linearLayout = (LinearLayout) View.inflate(this.context,
                R.layout.comment_list_item, null);

        // Values are cast to String, so a non-String title or message throws ClassCastException,
        // and a missing key passes null to setText.
        final Map comment = (Map) activity.comments.get(position);

        final TextView title = (TextView) linearLayout.findViewById(R.id.comment_title);
        title.setText((String) comment.get("title"));

        final TextView message = (TextView) linearLayout.findViewById(R.id.comment_message);
        message.setText((String) comment.get("message"));
        return linearLayout;
    }
}
