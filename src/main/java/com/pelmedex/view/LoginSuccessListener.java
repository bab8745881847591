/*
 * Closes the edition view's login dialog and then the clicked dialog; the view's loginDialog must
 * be set by then, or the first call throws.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class LoginSuccessListener implements DialogInterface.OnClickListener {
    final OriginalEditionView editionView;

    LoginSuccessListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        this.editionView.loginDialog.dismiss();
        dialog.dismiss();
    }
}
