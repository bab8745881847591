/*
 * Caches one news row's title, source and time text views.
 */
package com.pelmedex.widget;

import android.widget.TextView;

final class ViewHolder {
	TextView titleView = null;
	TextView sourceView = null;
	TextView timeView = null;
}
