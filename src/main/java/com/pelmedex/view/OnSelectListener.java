/*
 * Callback that receives the index of the chosen entry.
 */
package com.pelmedex.view;

public interface OnSelectListener {
	void onSelect(int index);
}
