/*
 * Caches a list row's icon and three text views so each inflated row is searched only once.
 */
package com.pelmedex.single;

import android.widget.ImageView;
import android.widget.TextView;

final class PageViewHolder {
	ImageView icon = null;

	TextView title = null;

	TextView subtitle = null;

	TextView detail = null;
}
