/*
 * onPrepareDialogBuilder turns the stored comma-separated value into one ticked flag per entry,
 * and onDialogClosed joins the values of the ticked entries back together in entry order.
 */
package com.pelmedex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;

import java.util.Arrays;
import java.util.List;

/**
 * A list preference whose dialog ticks several entries. The ticked entry values are stored
 * comma-separated under the preference's key.
 */
public class MultiSelectPreference extends ListPreference {

	/**
	 * Shared by both dialog methods: onDialogClosed reads it, so the dialog must have been
	 * prepared first.
	 */
	boolean[] checked;

	public MultiSelectPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] values = getEntryValues();
		checked = new boolean[entries.length];
		String value = getValue();
		if (value != null) {
			// Example: values a, b, c with the stored value "a,c" give checked true, false, true;
			// a null value leaves all flags false.
			List saved = Arrays.asList(value.split(","));
			for (int i = 0; i < values.length; i++) {
				checked[i] = saved.contains(values[i].toString());
			}
		}
		builder.setMultiChoiceItems(entries, checked, new MultiChoiceListener(this));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			CharSequence[] values = getEntryValues();
			StringBuffer value = new StringBuffer();
			for (int i = 0; i < values.length; i++) {
				if (checked[i]) {
					if (value.length() > 0) {
						value.append(",");
					}
					value.append(values[i]);
				}
			}
			// The joined value is stored only if the change listener accepts it.
			if (callChangeListener(value.toString())) {
				setValue(value.toString());
			}
		}
	}
}
