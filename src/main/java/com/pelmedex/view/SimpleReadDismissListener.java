/*
 * Closes the list's login dialog and then the clicked dialog; loginDialog must already be set, or
 * this throws.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class SimpleReadDismissListener implements DialogInterface.OnClickListener {
	final SimpleReadList list;

	SimpleReadDismissListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		list.loginDialog.dismiss();
		dialog.dismiss();
	}
}
