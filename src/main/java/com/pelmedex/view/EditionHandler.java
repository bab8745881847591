/*
 * Runs the recharge check steps for an OriginalEditionView. Message 1, posted by CountdownThread
 * while retries remain, asks for a new subscribe check. Message 2, posted once retries run out,
 * shows the retry dialog, and all other codes are ignored.
 */
package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

final class EditionHandler extends Handler {
    final OriginalEditionView editionView;

    EditionHandler(final OriginalEditionView editionView) {
        super();
        this.editionView = editionView;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
        case 1:
        	editionView.requestSubscribeCheck();
            break;
        case 2:
        	editionView.showRechargeRetryDialog();
            break;
        default:
            break;
        }
    }
}
