package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.parser.DialogUtils;

final class RegisterClickListener implements DialogInterface.OnClickListener {
   final LoginFirst owner;

   RegisterClickListener(LoginFirst login) {
      this.owner = login;
   }

   /**
    * The progress dialog is shown before submitting and kept in dialog2, where other code can
    * dismiss it.
    */
   public final void onClick(DialogInterface dialog, int which) {
      this.owner.dialog2 = DialogUtils.showProgressDialog(this.owner, "注册", "正在注册,请稍候...", this.owner);
      this.owner.dialog2.show();
      this.owner.submitRegister();
   }
}
