/*
 * Runs recharge steps on the thread whose looper was current when the handler was created: message
 * 1 submits the recharge and 2 shows the retry.
 */
package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

final class SimpleReadHandler extends Handler {
	final SimpleReadList list;

	SimpleReadHandler(SimpleReadList list) {
		super();
		this.list = list;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			list.submitRecharge();
			break;
		case 2:
			list.showRechargeRetry();
			break;
		default:
			break;
		}
	}
}
