/*
 * Callback interface that takes a slot number and a menu id.
 */
package com.pelmedex.view;

public interface ShortCutCallback {
	void onIndexSelected(int slot, int menuId);
}
