/*
 * Handles messages on the looper of the thread it was created on. For message 0 it rebuilds the
 * given activity's issue items and redraws its list, and it passes any other code to the default
 * Handler handling.
 */
package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

final class IssueListHandler extends Handler {
	final IssueListActivity activity;

	IssueListHandler(IssueListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				IssueListActivity.buildIssueItems(activity);
				// listAdapter may still be null, so the redraw is guarded.
				if (activity.listAdapter != null) {
					activity.listAdapter.notifyDataSetChanged();
				}
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
