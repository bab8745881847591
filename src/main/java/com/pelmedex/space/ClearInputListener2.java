package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearInputListener2 implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   ClearInputListener2(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Closes the dialog, then resets the owner's form and clears the code field as well.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      LoginFirst.clearForm(this.owner);
      this.owner.codeInput.setText(null);
   }
}
