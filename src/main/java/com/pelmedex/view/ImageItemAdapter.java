/*
 * List adapter that holds raw objects and shows each one as an image with a caption, using the
 * image_item layout. addItem does not notify, so a caller must call notifyDataSetChanged after
 * adding, while clear notifies by itself. getView reuses a recycled row through the ItemViewHolder
 * in its tag and fills the row according to mode: ImageItem in mode 1, MediaItem in mode 2.
 */
package com.pelmedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;

import java.util.ArrayList;

public final class ImageItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private int mode;

	public ImageItemAdapter(final Context context) {
		super();
		// The constructor sets mode 1 and nothing in this class changes it, so every item is cast
		// to ImageItem in getView; adding another type throws ClassCastException there.
		this.mode = 1;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
	}

	public final void clear() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	public final void addItem(final Object item) {
		this.items.add(item);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The row position doubles as the id, so ids shift whenever the list is cleared or
		// refilled.
		return position;
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup viewGroup) {
		View row;
		ItemViewHolder itemViewHolder;
		if (view == null) {
			row = this.inflater.inflate(R.layout.image_item, viewGroup, false);
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.image = (ImageView) row.findViewById(R.id.image_item_image);
			itemViewHolder.text = (TextView) row.findViewById(R.id.image_item_text);
			row.setTag(itemViewHolder);
		} else {
			// A recycled row already carries its holder, so the child views are not looked up
			// again.
			itemViewHolder = (ItemViewHolder) (row = view).getTag();
		}
		switch (this.mode) {
		case 2: {
			// A position past the end skips filling, and the row is returned with whatever content
			// it last had.
			if (this.getCount() <= position) {
				break;
			}
			final MediaItem mediaItem = (MediaItem) this.items.get(position);
			if (mediaItem != null) {
				itemViewHolder.image.setImageBitmap(mediaItem.getImage());
				itemViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				// The image is fixed at 120 by 160 pixels and the caption at 16 sp on every row.
				itemViewHolder.image.setLayoutParams(new LinearLayout.LayoutParams(120, 160));
				itemViewHolder.image.setBackgroundResource(R.drawable.image_bg);
				itemViewHolder.text.setText(mediaItem.getName());
				itemViewHolder.text.setTextSize(16.0f);
				break;
			}
			break;
		}
		case 1: {
			if (this.getCount() <= position) {
				break;
			}
			final ImageItem imageItem = (ImageItem) this.items.get(position);
			if (imageItem != null) {
				itemViewHolder.image.setImageBitmap(imageItem.getImage());
				itemViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				itemViewHolder.image.setLayoutParams(new LinearLayout.LayoutParams(120, 160));
				itemViewHolder.image.setBackgroundResource(R.drawable.image_bg);
				itemViewHolder.text.setText(imageItem.getName());
				itemViewHolder.text.setTextSize(16.0f);
				break;
			}
			break;
		}
		}
		return row;
	}
}
