package com.pelmedex.space;

final class ResendCountdownThread extends Thread {
   final RecoverPasswordListener listener;

   ResendCountdownThread(RecoverPasswordListener l) {
      this.listener = l;
   }

   /**
    * Waits only while retryFlag is set and defaultPage is positive; after 10 seconds it clears the
    * flag and lowers defaultPage by one.
    */
   public final void run() {
      try {
         boolean flag = this.listener.owner.retryFlag;
         if((this.listener.owner.defaultPage > 0) & flag) {
            try {
               Thread.sleep(10000L);
               this.listener.owner.retryFlag = false;
               --this.listener.owner.defaultPage;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
