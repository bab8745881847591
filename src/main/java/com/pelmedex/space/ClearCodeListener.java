package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearCodeListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   ClearCodeListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Closes the dialog, then clears the owner's stored code text and the code field as well.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      LoginFirst.clearCodeText(this.owner);
      this.owner.codeInput.setText(null);
   }
}
