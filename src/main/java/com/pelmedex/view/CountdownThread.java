/*
 * Runs one round of the recharge check countdown for an OriginalEditionView, reading and writing
 * its polling flag and retryCount and reporting through its handler. While retries remain and
 * polling is on, it waits ten seconds, takes one retry off and posts message 1 even if the wait
 * was interrupted. Once retries reach zero while still polling, it stops polling, closes the
 * progress dialog and posts message 2.
 */
package com.pelmedex.view;

import android.os.Message;

/**
 * 充值
 */
final class CountdownThread extends Thread {
    final OriginalEditionView editionView;

    CountdownThread(final OriginalEditionView editionView) {
        super();
        this.editionView = editionView;
    }

    public final void run() {
        boolean isPolling = this.editionView.polling;
        if ((this.editionView.retryCount > 0) & isPolling) {

            try {
                sleep(10000L);
                this.editionView.polling = false;
                this.editionView.retryCount -= 1;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 1;
            this.editionView.handler.sendMessage(msg);
        } else if ((this.editionView.retryCount == 0) && this.editionView.polling) {
            this.editionView.polling = false;
            if (this.editionView.progressDialog != null) {
                this.editionView.progressDialog.dismiss();
            }

            Message msg = new Message();
            msg.what = 2;
            this.editionView.handler.sendMessage(msg);
        }
    }

}
