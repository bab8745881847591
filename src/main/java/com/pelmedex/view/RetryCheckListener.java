/*
 * Restarts the recharge check on request. It shows a new progress dialog on the edition view,
 * replacing its reference to any earlier one, and asks for a subscribe check right away, leaving
 * polling and retryCount as they are.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.parser.DialogUtils;

final class RetryCheckListener implements DialogInterface.OnClickListener {
    final OriginalEditionView editionView;

    RetryCheckListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        this.editionView.progressDialog = DialogUtils.createProgressDialog(this.editionView.context, "充值检测",
                "正在检测结果,请稍候...", this.editionView);
        this.editionView.progressDialog.show();
        this.editionView.requestSubscribeCheck();
    }
}
