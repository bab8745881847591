/*
 * Sends every recharge SMS from the NavManager info, then sets checkPending and mode 3 on the list
 * and starts a SimpleReadListTimer while a progress dialog shows.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DialogUtils;

final class SimpleReadRechargeAllListener implements DialogInterface.OnClickListener {
	final SimpleReadList list;

	SimpleReadRechargeAllListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SmsRechargeInfo recharge = NavManager.getInstance().getSmsRechargeInfo();
		// Pairs numbers[i] with contents[i], so contents must be at least as long as numbers.
		for (int i = 0; i < recharge.getNumbers().length; i++) {
			DialogUtils.sendSms(recharge.getNumbers()[i], recharge.getContents()[i]);
		}
		list.checkPending = true;
		list.mode = 3;
		list.progressDialog = DialogUtils.createProgressDialog(list, "充值检测",
				"正在检测结果,请稍候...", list);
		list.progressDialog.show();
		new SimpleReadListTimer(list).start();
	}
}
