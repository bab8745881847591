/*
 * Button handler that only closes the dialog its button belongs to.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class RechargeCancelListener implements DialogInterface.OnClickListener {
    final OriginalEditionView editionView;

    RechargeCancelListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
