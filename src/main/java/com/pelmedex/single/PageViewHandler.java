/*
 * Dispatches PageView messages: what 1 sends a check request, what 2 shows the incomplete dialog,
 * others are ignored.
 */
package com.pelmedex.single;

import android.os.Handler;
import android.os.Message;

final class PageViewHandler extends Handler {
	final PageView view;

	PageViewHandler(PageView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.sendCheckRequest();
			break;
		case 2:
			view.showIncompleteDialog();
			break;
		default:
			break;
		}
	}
}
