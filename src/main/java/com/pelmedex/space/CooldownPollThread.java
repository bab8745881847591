package com.pelmedex.space;

import android.os.Message;

final class CooldownPollThread extends Thread {
   final LoginFirst owner;

   CooldownPollThread(LoginFirst login) {
      this.owner = login;
   }

   /**
    * Flag set and tries left: wait 10 seconds, clear the flag, count down, post what=1. Flag set
    * and no tries left: dismiss progressDialog, post what=2.
    */
   public final void run() {
      boolean flag = this.owner.retryFlag;
      if((this.owner.retryCount > 0) & flag) {
         try {
            Thread.sleep(10000L);
            this.owner.retryFlag = false;
            --this.owner.retryCount;
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // Posted even if the sleep was interrupted; the flag and count then stay unchanged.
         Message msg = new Message();
         msg.what = 1;
         this.owner.mHandler.sendMessage(msg);
      } else if(this.owner.retryCount == 0 && this.owner.retryFlag) {
         this.owner.retryFlag = false;
         if(this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
         }

         Message msg = new Message();
         msg.what = 2;
         this.owner.mHandler.sendMessage(msg);
      }

   }
}
