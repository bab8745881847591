/*
 * Shows a checking progress dialog on the list and immediately submits the recharge, the same call
 * SimpleReadHandler makes for message 1.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.parser.DialogUtils;

final class SimpleReadRechargeCheckListener implements DialogInterface.OnClickListener {
	final SimpleReadList list;

	SimpleReadRechargeCheckListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		list.progressDialog = DialogUtils.createProgressDialog(list, "充值检测",
				"正在检测结果,请稍候...", list);
		list.progressDialog.show();
		list.submitRecharge();
	}
}
