/*
 * Resets the shared NavManager user info to logged out with user id -1, then calls
 * promptLoginIfNeeded, after the reset so that call sees the cleared state.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;

final class CancelLogoutListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	CancelLogoutListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击取消");
		NavManager.getInstance().getUserInfo().setLoggedIn(false);
		NavManager.getInstance().getUserInfo().setUserId(-1);
		activity.promptLoginIfNeeded();
	}
}
