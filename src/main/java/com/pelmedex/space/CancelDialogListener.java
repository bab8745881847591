/*
 * Dialog button listener whose click only dismisses the dialog; RechargeView uses it for the
 * cancel button of the SMS recharge prompt.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  CancelDialogListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
