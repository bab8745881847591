/*
 * Button handler that makes the owning LoginFirst show page 3 on click, without dismissing the
 * dialog itself.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class TransferDoneListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   TransferDoneListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.showPage(3);
   }
}
