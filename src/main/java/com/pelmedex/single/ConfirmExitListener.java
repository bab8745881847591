/*
 * Dialog button handler that sets a title text and then closes via
 * SingleActivity.closeShortCutAndFinish.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	ConfirmExitListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击ok");
		SingleActivity.closeShortCutAndFinish(activity);
	}
}
