/*
 * Dialog button handler that only dismisses its dialog, leaving every LoginFirst field and the
 * current page untouched.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class SignupCancelListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   SignupCancelListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
