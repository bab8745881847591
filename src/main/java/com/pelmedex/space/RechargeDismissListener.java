/*
 * Button handler for RechargeView dialogs that only dismisses the dialog it is attached to,
 * changing no view state.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class RechargeDismissListener implements DialogInterface.OnClickListener {
   final RechargeView rechargeView;

   RechargeDismissListener(RechargeView v) {
      this.rechargeView = v;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
