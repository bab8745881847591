/*
 * Backs a list view with an in-memory list of Media, filling each row's cover, title, page number,
 * two type labels and read count from one medium. Rows are recycled through a MediaViewHolder
 * stored in the view's tag. Only clear notifies the view; after addItem or removeItem, the caller
 * must call notifyDataSetChanged for the list to redraw.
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

import com.pelmedex.model.Media;

import java.util.ArrayList;

public final class MediaListAdapter extends BaseAdapter {
	private Context			context;
	private LayoutInflater	inflater;
	/**
	 * Holds the Media added through addItem; getView casts each entry back to Media.
	 */
	private ArrayList		items;

	public MediaListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
	}

	public final void clear(){
		items.clear();
		this.notifyDataSetChanged();
	}

	public final void removeItem(int position){
		// ArrayList.remove throws IndexOutOfBoundsException for a position outside 0 to size - 1.
		// The view is not notified.
		items.remove(position);
	}
	
	public final void addItem(Media medium){
		items.add(medium);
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
		// The row id is the position, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MediaViewHolder holder = null;
		// The row is inflated with attachToRoot false so the list view attaches it itself, and the
		// holder is stored as the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.complete_medialist_item,
					parent, false);
			holder = new MediaViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.media_title);
			holder.pageNumber = (TextView) convertView.findViewById(R.id.page_number);
			holder.type1 = (TextView) convertView.findViewById(R.id.type1);
			holder.type2 = (TextView) convertView.findViewById(R.id.type2);
			holder.readTimes = (TextView) convertView.findViewById(R.id.read_times);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (MediaViewHolder) convertView.getTag();
		}
		Media medium = (Media) items.get(position);
		// Thumbnails are set later by the loader tasks. While one is null, the row shows no
		// cover, not the one of the medium it showed before.
		if (medium.getThumbnail() != null) {
			holder.cover.setImageBitmap(medium.getThumbnail());
		} else {
			holder.cover.setImageDrawable(null);
		}
		// Every text is set on every call, so a recycled row keeps no text from the medium it
		// showed before.
		holder.title.setText(medium.getTitle());
		holder.pageNumber.setText(medium.getPageNumber());
		holder.type1.setText(medium.getType1());
		holder.type2.setText(medium.getType2());
		holder.readTimes.setText(medium.getReadTimes());
		return convertView;
	}
}
