package com.pelmedex.view;

import android.content.DialogInterface;

/**
 * Dismisses the dialog whichever button was pressed; nothing else happens.
 */
final class FanKuiDialogListener implements DialogInterface.OnClickListener {
	final FanKuiActivity activity;

	FanKuiDialogListener(final FanKuiActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
	}
}
