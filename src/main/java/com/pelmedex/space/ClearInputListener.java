/*
 * Positive-button listener for the status-1 card recharge dialog: it blanks RechargeView's captcha
 * string and input field before dismissing the dialog.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearInputListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  ClearInputListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.rechargeView.identifyingCode = null;
    this.rechargeView.identifyingCodeInput.setText(null);
    dialog.dismiss();
  }
}
