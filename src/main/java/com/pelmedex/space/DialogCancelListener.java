/*
 * Dialog button handler that only dismisses the dialog it belongs to; no LoginFirst field is read
 * or changed.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   DialogCancelListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
