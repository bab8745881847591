/*
 * Dialog button handler that sets a title text and then closes via
 * SingleActivity.closeShortCutAndFinish, the same path as the confirm button.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	CancelExitListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击取消退出应用程序");
		SingleActivity.closeShortCutAndFinish(activity);
	}
}
