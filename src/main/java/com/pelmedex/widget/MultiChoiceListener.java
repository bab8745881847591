/*
 * Copies each tick or untick in a multi-choice dialog into the preference's checked array at the
 * clicked row's index, logging the new state first.
 */
package com.pelmedex.widget;

import android.content.DialogInterface;
import android.util.Log;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final MultiSelectPreference preference;

	MultiChoiceListener(MultiSelectPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		Log.d("devlog------>", "OnMultiChoiceClickListener val = " + isChecked);
		preference.checked[which] = isChecked;
	}

}
