/*
 * Button handler that just dismisses the dialog it was attached to.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final OriginalEditionView editionView;

    DismissDialogListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
