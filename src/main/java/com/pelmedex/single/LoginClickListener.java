/*
 * Dialog button handler that sets a login title text and passes 10 to activity.onSelect.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class LoginClickListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	LoginClickListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击登录");
		activity.onSelect(10);
	}
}
