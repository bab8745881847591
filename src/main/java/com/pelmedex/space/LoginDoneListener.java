/*
 * Button handler that switches the owning LoginFirst to page 3 when clicked, without dismissing
 * the dialog itself.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class LoginDoneListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   LoginDoneListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.showPage(3);
   }
}
