/*
 * Caches a row's image and caption views so getView can skip findViewById.
 */
package com.pelmedex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	ImageView image;
	TextView text;

	public ItemViewHolder() {
		this.image = null;
		this.text = null;
	}
}
