/*
 * On click, switches the owning LoginFirst to page 3 when the shared LoginState reports login
 * status 1; any other status only dismisses the dialog.
 */
package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.model.LoginState;

final class PasswordChangedListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   PasswordChangedListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      if(LoginState.getInstance().getLoginStatus() == 1) {
         this.owner.showPage(3);
      } else {
         dialog.dismiss();
      }

   }
}
