/*
 * Dialog button listener whose click only dismisses the dialog; RechargeView.showAlert attaches it
 * as the single button of each plain alert.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  CloseDialogListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
