/*
 * Sends one SMS per recharge number, pairing numbers[i] with contents[i], so contents needs at
 * least as many entries. It then sets loading and pageMode 3 before starting
 * DismissKDialogListener, since that thread reads both at start.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DialogUtils;

final class RechargeCheckListener implements DialogInterface.OnClickListener {
	final PageView view;

	RechargeCheckListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SmsRechargeInfo recharge = NavManager.getInstance().getSmsRechargeInfo();
		for (int i = 0; i < recharge.getNumbers().length; i++) {
			DialogUtils.sendSms(recharge.getNumbers()[i], recharge.getContents()[i]);
		}
		view.loading = true;
		view.pageMode = 3;
		view.progressDialog = DialogUtils.createProgressDialog(view.context, "充值检测",
				"正在检测结果,请稍候...", view);
		view.progressDialog.show();
		new DismissKDialogListener(view).start();
	}
}
