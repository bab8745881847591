package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearFormListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   ClearFormListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Dismisses the dialog first, then clears the stored code text and empties codeInput.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      LoginFirst.clearCodeText(this.owner);
      this.owner.codeInput.setText(null);
   }
}
