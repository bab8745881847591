/*
 * Dismisses view.loginDialog and then the clicked dialog; loginDialog must be non-null here.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	final PageView view;

	OkClickListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.loginDialog.dismiss();
		dialog.dismiss();
	}
}
