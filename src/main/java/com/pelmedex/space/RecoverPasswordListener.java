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
    * Sends the recovery SMS, sets the retry state for one try, then shows progress and asks the
    * server to send the password by SMS.
    */
   public final void onClick(DialogInterface dialog, int which) {
      DialogUtils.sendSms(LoginState.getInstance().getPhone(), LoginState.getInstance().getMtstr());
      this.owner.retryFlag = true;
      this.owner.retryCount = 1;
      new ResendCountdownThread(this).start();
      this.owner.progressDialog = DialogUtils.showProgressDialog(this.owner, "找回密码", "请稍候", this.owner);
      this.owner.progressDialog.show();
      // Runs after progressDialog is set, so the dialog exists before any reply.
      this.owner.requestSmsPassword();
   }
}
