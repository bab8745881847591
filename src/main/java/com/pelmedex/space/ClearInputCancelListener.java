/*
 * Negative-button listener for the card recharge reply dialog that offers a phone call: it clears
 * RechargeView's stored captcha string and its input field, then dismisses.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class ClearInputCancelListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  ClearInputCancelListener(RechargeView v)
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
