package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearFormAndDismissListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   ClearFormAndDismissListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Dismisses first, then clears the stored code text and sets codeInput to empty text.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      LoginFirst.clearCodeText(this.owner);
      this.owner.codeInput.setText(null);
   }
}
