package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.model.LoginState;
import com.pelmedex.parser.DialogUtils;

final class SignupListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   SignupListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onClick(DialogInterface dialog, int which) {
      DialogUtils.sendSms(LoginState.getInstance().getRegisterName(), LoginState.getInstance().getRegisterPassword());
      // With the flag set and retryCount 3, CooldownPollThread takes its timed branch; each pass
      // clears the flag and lowers the count by one.
      this.owner.retryFlag = true;
      this.owner.retryCount = 3;
      this.owner.progressDialog = DialogUtils.showProgressDialog(this.owner, "注册", "正在注册,请稍候...", this.owner);
      this.owner.progressDialog.show();
      // Started after progressDialog is assigned, so the poll thread can dismiss it.
      new CooldownPollThread(this.owner).start();
   }
}
