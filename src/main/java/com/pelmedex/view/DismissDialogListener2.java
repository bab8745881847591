package com.pelmedex.view;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final OriginalEditionView editionView;

    DismissDialogListener2(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // Only closes the dialog; the edition view is left untouched.
        dialog.dismiss();
    }
}
