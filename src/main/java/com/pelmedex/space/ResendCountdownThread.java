package com.pelmedex.space;

final class ResendCountdownThread extends Thread {
   final RecoverPasswordListener listener;

   ResendCountdownThread(RecoverPasswordListener l) {
      this.listener = l;
   }

   /**
    * Waits only while retryFlag is set and retryCount is positive; after 10 seconds it clears the
    * flag and lowers retryCount by one.
    */
   public final void run() {
      try {
         boolean flag = this.listener.owner.retryFlag;
         if((this.listener.owner.retryCount > 0) & flag) {
            try {
               Thread.sleep(10000L);
               this.listener.owner.retryFlag = false;
               --this.listener.owner.retryCount;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
