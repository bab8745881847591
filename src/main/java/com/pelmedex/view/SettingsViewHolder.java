/*
 * Holds a settings row's views; value is set only for the value layout, and colorRect only for the
 * swatch layout.
 */
package com.pelmedex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingsViewHolder {
	TextView title = null;
	TextView value = null;
	ImageView rightIcon = null;
	ImageView colorRect = null;
}
