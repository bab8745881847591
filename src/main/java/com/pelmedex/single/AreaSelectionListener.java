/*
 * Stores the position chosen in a spinner into view.aidIndex; when nothing is selected the last
 * index stays unchanged.
 */
package com.pelmedex.single;

import android.view.View;
import android.widget.AdapterView;

final class AreaSelectionListener implements AdapterView.OnItemSelectedListener {
	final PageView view;

	AreaSelectionListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		view.aidIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
