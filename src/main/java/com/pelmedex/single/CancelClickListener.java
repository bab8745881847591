/*
 * Dialog button handler that only sets the activity title to a fixed cancel text.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	CancelClickListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击取消");
	}
}
