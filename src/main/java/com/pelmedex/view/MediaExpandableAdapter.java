/*
 * Backs an expandable list of media items grouped under section titles. The constructor resolves
 * each child key once, through NavManager's id map, into a MediaItem and gives it the placeholder
 * bitmap as its default image. The view methods then bind those items into recycled rows through
 * ExpandableViewHolder, while group rows show only the title text.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.MediaItem;
import com.pelmedex.nav.NavManager;

public final class MediaExpandableAdapter extends BaseExpandableListAdapter {
    private Bitmap placeholderBitmap;
    private MediaItem[][] childItems;
    private String[][] childKeys;
    private String[] groupTitles = null;
    private Context context;

    public MediaExpandableAdapter(final Context context,
            final String[] groupTitles, final String[][] childKeys,
            final Bitmap bm) {
        super();

        this.context = context;
        this.groupTitles = groupTitles;
        this.childKeys = childKeys;
        this.placeholderBitmap = bm;

        // With null or empty keys, childItems stays null and every child query throws. childKeys
        // needs one row per group title for the group and child methods to line up.
        if ((childKeys != null) && (childKeys.length > 0)) {
            childItems = new MediaItem[childKeys.length][];
            for (int i = 0; i < childKeys.length; i++) {
                childItems[i] = new MediaItem[childKeys[i].length];

                for (int j = 0; j < childItems[i].length; j++) {
                    // A key missing from the id map leaves a null slot, and getChildView then
                    // skips binding for that child.
                    childItems[i][j] = (MediaItem) NavManager.getInstance()
                            .getIdMap().get(childKeys[i][j]);
                    if (childItems[i][j] != null) {
                        // The items are the objects held in the shared id map, so setting the
                        // placeholder here also applies wherever else those items are used.
                        childItems[i][j].setDefaultImage(this.placeholderBitmap);
                    }
                }
            }
        }
    }

    /**
     * 取child
     */
    public final Object getChild(final int groupPos, final int childPos) {

        return childItems[groupPos][childPos];
    }

    public final long getChildId(final int groupPos, final int childPos) {

        // The child id is the position within the group, so the same id appears in every group.
        return childPos;
    }

    /**
     * UI展现
     */
    public final View getChildView(final int groupPos, final int childPos,
            final boolean isLastChild, View convertView,
            final ViewGroup parent) {
        ExpandableViewHolder holder;

        // Rows are inflated against parent without being attached, so the root layout params of
        // complete_medialist_item apply. A recycled row brings its holder back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.complete_medialist_item, parent, false);

            holder = new ExpandableViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.media_title);
            holder.pageNumber = (TextView) convertView.findViewById(R.id.page_number);
            holder.type1View = (TextView) convertView.findViewById(R.id.type1);
            holder.type2View = (TextView) convertView.findViewById(R.id.type2);
            holder.readTimesView = (TextView) convertView.findViewById(R.id.read_times);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableViewHolder) convertView.getTag();
        }

        final MediaItem item = childItems[groupPos][childPos];
        if (item != null) {
            holder.thumbnail.setImageBitmap(item.getImage());
            holder.title.setText(item.getTitle());

            holder.pageNumber.setText(item.getPageNumber());
            holder.type1View.setText(item.getType1());
            holder.type2View.setText(item.getType2());
            holder.readTimesView.setText(item.getReadTimes());
        }

        return convertView;
    }

    public final int getChildrenCount(final int groupPos) {
        return childItems[groupPos].length;
    }

    public final Object getGroup(final int groupPos) {
        return groupTitles[groupPos];
    }

    public final int getGroupCount() {
        return groupTitles.length;
    }

    public final long getGroupId(final int groupPos) {
        return groupPos;
    }

    public final View getGroupView(final int groupPos,
            final boolean isExpanded,
            View convertView,
            final ViewGroup parent) {
        ExpandableViewHolder holder;

        if (convertView == null) {
            // With a null parent, the root layout params of sort_list are not applied to group
            // rows.
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.sort_list, null);

            holder = new ExpandableViewHolder();

            holder.sortText = (TextView) convertView.findViewById(R.id.sort_text);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableViewHolder) convertView.getTag();
        }

        final String item = groupTitles[groupPos];
        holder.sortText.setText(item);
        return convertView;
    }

    /**
     * List views use stable ids to match rows across data changes; here the ids are plain
     * positions.
     */
    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(final int groupID,
            final int childID) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
