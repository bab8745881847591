/*
 * Shows a fresh check progress dialog and calls view.sendCheckRequest directly, leaving loading
 * and pageMode unchanged.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

import com.pelmedex.parser.DialogUtils;

final class RetryCheckListener implements DialogInterface.OnClickListener {
	final PageView view;

	RetryCheckListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.progressDialog = DialogUtils.createProgressDialog(view.context, "充值检测",
				"正在检测结果,请稍候...", view);
		view.progressDialog.show();
		view.sendCheckRequest();
	}
}
