/*
 * Dismisses the clicked dialog and does nothing else.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener {
	final PageView view;

	DismissOnlyListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
