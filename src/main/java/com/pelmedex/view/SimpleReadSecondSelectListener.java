package com.pelmedex.view;

import android.view.View;
import android.widget.AdapterView;

final class SimpleReadSecondSelectListener implements AdapterView.OnItemSelectedListener {
	final SimpleReadList list;

	SimpleReadSecondSelectListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		list.moneyIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
