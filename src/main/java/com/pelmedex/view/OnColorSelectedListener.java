/*
 * Callback that passes a picked colour along with a type string.
 */
package com.pelmedex.view;

public interface OnColorSelectedListener {
	void onColorSelected(String colorType, int color);
}
