/*
 * Background thread that paces recharge checks through view.loading and view.pageMode, posting to
 * view.handler.
 */
package com.pelmedex.single;

import android.os.Message;

final class DismissKDialogListener extends Thread {
	final PageView view;

	DismissKDialogListener(PageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		boolean isLoading = this.view.loading;
		// While loading with pageMode above zero it waits 10 seconds, clears loading, uses up one
		// pageMode step and posts what 1; with pageMode zero it dismisses the progress dialog and
		// posts what 2; when not loading it does nothing.
		if ((this.view.pageMode > 0) & isLoading) {
			try {
				sleep(10000L);
				this.view.loading = false;
				this.view.pageMode -= 1;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 1;
			this.view.handler.sendMessage(msg);
		} else if ((this.view.pageMode == 0) && this.view.loading) {
			this.view.loading = false;
			if (this.view.progressDialog != null) {
				this.view.progressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = 2;
			this.view.handler.sendMessage(msg);
		}
	}
}
