package com.pelmedex.space;

import android.os.Handler;
import android.os.Message;

final class RechargeResultHandler extends Handler {
   final RechargeView rechargeView;

   RechargeResultHandler(RechargeView v) {
      this.rechargeView = v;
   }

   public final void handleMessage(Message msg) {
      // what 1 polls the recharge result again, what 2 shows the result; any other code is ignored.
      switch(msg.what) {
      case 1:
         RechargeView.requestRechargeResult(this.rechargeView);
         break;
      case 2:
         RechargeView.showRechargeResult(this.rechargeView);
      }

   }
}
