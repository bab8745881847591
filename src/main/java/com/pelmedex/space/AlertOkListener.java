/*
 * Dialog button handler that just dismisses the dialog it is attached to, leaving LoginFirst state
 * unchanged.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   AlertOkListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
