/*
 * Holds the child views of one media row so that MediaListAdapter can refill a recycled row
 * without searching its views again.
 */
package com.pelmedex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class MediaViewHolder {
	ImageView cover = null;
	TextView title = null;
	TextView pageNumber = null;
	private TextView footer = null;
	TextView type1 = null;
	TextView type2 = null;
	TextView readTimes = null;
	@SuppressWarnings("unused")
	private TextView badge = null;
}
