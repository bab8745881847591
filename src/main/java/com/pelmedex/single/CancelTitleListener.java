/*
 * Dialog button handler that only sets the activity title to "cancel".
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class CancelTitleListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	CancelTitleListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("cancel");
	}
}
