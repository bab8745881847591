/*
 * Supplies image views for a cover-flow gallery from a list of model items filled through addItem.
 * The display mode chosen at construction fixes the item type: 1 for ArticleItem, 2 for MediaItem,
 * 3 for ImageItem. Each item is drawn by a ReflectedImageView sized from the coverflow dimension
 * resources.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;

import java.util.ArrayList;

public final class CoverFlowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private int displayMode;
    private Context context;
    /**
     * These defaults are replaced in the constructor by the coverflow_width and coverflow_height
     * pixel offsets.
     */
    private int itemWidth = 96;
    private int itemHeight = 76;

    public CoverFlowAdapter(final Context c, final int mode) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        items = new ArrayList();
        displayMode = mode;
        itemWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.coverflow_width);
        itemHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.coverflow_height);
    }

    /**
     * clear notifies the gallery at once.
     */
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * addItem does not notify, so callers that add items must call notifyDataSetChanged themselves
     * once done.
     */
    public final void addItem(final Object item) {
        items.add(item);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(final int position) {
        return items.get(position);
    }

    public final long getItemId(final int position) {
        // Ids are plain positions, so they change meaning when the list is cleared and refilled.
        return position;
    }

    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {

        // A new view is built on every call; in an unknown mode, or for a null item, it comes back
        // with no image or layout params set.
        ReflectedImageView itemImage = new ReflectedImageView(context);

        // Only fresh views are bound. A recycled convertView is dropped for a view bound to this
        // position, so it never shows the item it was first bound to.
        if (convertView == null) {
            switch (displayMode) {
            case 1:
                // Positions past the end of the list return the unbound view instead of throwing.
                if (getCount() > position) {
                    // The cast requires every item added in mode 1 to be an ArticleItem; a mixed
                    // list throws ClassCastException here. Modes 2 and 3 have the same rule for
                    // MediaItem and ImageItem.
                    final ArticleItem item = (ArticleItem) items.get(position);
                    if (item != null) {
                        itemImage.updateImage(item);
                        itemImage.setLayoutParams(new Gallery.LayoutParams(
                                itemWidth, itemHeight));
                        // The cast below expects updateImage to leave a BitmapDrawable on the
                        // view; any other drawable type throws ClassCastException.
                        itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ((BitmapDrawable) itemImage.getDrawable())
                                .setAntiAlias(true);
                    }
                }
                break;
            case 2:
                if (getCount() > position) {
                    final MediaItem item = (MediaItem) items.get(position);
                    if (item != null) {
                        itemImage.updateImage(item);
                        itemImage.setLayoutParams(new Gallery.LayoutParams(
                                itemWidth, itemHeight));
                        itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ((BitmapDrawable) itemImage.getDrawable())
                                .setAntiAlias(true);
                    }
                }
                break;
            case 3:
                if (getCount() > position) {
                    final ImageItem item = (ImageItem) items.get(position);
                    if (item != null) {
                        itemImage.updateImage(item);
                        itemImage.setLayoutParams(new Gallery.LayoutParams(
                                itemWidth, itemHeight));
                        itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ((BitmapDrawable) itemImage.getDrawable())
                                .setAntiAlias(true);
                    }
                }
                break;
            }
        } else {
            // The nested call passes null, so it takes the branch above and returns after one
            // level.
            itemImage = (ReflectedImageView) getView(position, null, parent);
        }
        return itemImage;
    }
}
