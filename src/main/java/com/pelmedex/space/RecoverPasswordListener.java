package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.model.LoginState;
import com.pelmedex.parser.DialogUtils;

final class RecoverPasswordListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   RecoverPasswordListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Saves the login credentials, sets the retry state for one page, then shows progress and sends
    * the SMS.
    */
   public final void onClick(DialogInterface dialog, int which) {
      DialogUtils.sendSms(LoginState.getInstance().getPhone(), LoginState.getInstance().getMtstr());
      this.owner.retryFlag = true;
      this.owner.retryCount = 1;
      ResendCountdownThread resendCountdownThread = new ResendCountdownThread(this);
      resendCountdownThread.start();
      this.owner.dialog2 = DialogUtils.showProgressDialog(this.owner, "找回密码", "请稍候", this.owner);
      this.owner.dialog2.show();
      // Runs after dialog2 is set, so the dialog exists before any reply.
      this.owner.requestSmsPassword();
   }
}
