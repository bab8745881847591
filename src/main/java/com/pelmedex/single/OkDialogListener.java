/*
 * Sets a title text, then opens the user-info link URL from NavManager with ACTION_VIEW; with no
 * app to handle it, startActivity throws ActivityNotFoundException.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DialogUtils;

final class OkDialogListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	OkDialogListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setTitle("点击ok");
		DialogUtils.openLink(NavManager.getInstance().getUserInfo().getLinkUrl(), activity);
	}
}
