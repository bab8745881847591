/*
 * Starts an SMS recharge and the check of its result. It sends one SMS per configured number, arms
 * the edition view for three polling rounds, shows a progress dialog and starts a CountdownThread.
 * Through EditionHandler, that thread later either rechecks the subscription or offers a retry.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DialogUtils;

final class RechargeCheckListener implements DialogInterface.OnClickListener {
	final OriginalEditionView editionView;

	RechargeCheckListener(final OriginalEditionView editionView) {
		this.editionView = editionView;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		SmsRechargeInfo recharge = NavManager.getInstance().getSmsRechargeInfo();
		// Numbers and contents are paired by index, so contents needs at least as many entries as
		// numbers.
		for (int i = 0; i < recharge.getNumbers().length; i++) {
			DialogUtils.sendSms(recharge.getNumbers()[i], recharge.getContents()[i]);
		}
		this.editionView.polling = true;
		// Three retries give at most three ten-second waits in CountdownThread before it posts the
		// give-up message.
		this.editionView.retryCount = 3;
		this.editionView.progressDialog = DialogUtils.createProgressDialog(
				this.editionView.context, "充值检测", "正在检测结果,请稍候...",
				this.editionView);
		this.editionView.progressDialog.show();
		new CountdownThread(this.editionView).start();
	}
}
