/*
 * On click, shows a message through DialogUtils holding the phone number from the shared
 * LoginState, with surrounding whitespace trimmed.
 */
package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.model.LoginState;
import com.pelmedex.parser.DialogUtils;

final class ShowPhoneListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   ShowPhoneListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      DialogUtils.showMessage(this.owner, LoginState.getInstance().getPhone().trim());
   }
}
