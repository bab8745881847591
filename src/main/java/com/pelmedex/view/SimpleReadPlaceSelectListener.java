/*
 * Records the selected spinner position, counted from 0 in adapter order, in the list's
 * placeIndex; clearing the selection keeps the previous index.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.AdapterView;

final class SimpleReadPlaceSelectListener implements AdapterView.OnItemSelectedListener {
	final SimpleReadList list;

	SimpleReadPlaceSelectListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		list.placeIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
