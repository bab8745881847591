package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.parser.DialogUtils;

final class RegisterClickListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   RegisterClickListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * The progress dialog is shown before submitting and kept in progressDialog, where other code can
    * dismiss it.
    */
   public final void onClick(DialogInterface dialog, int which) {
      this.owner.progressDialog = DialogUtils.showProgressDialog(this.owner, "注册", "正在注册,请稍候...", this.owner);
      this.owner.progressDialog.show();
      this.owner.submitRegister();
   }
}
