package com.pelmedex.space;

import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  CancelDialogListener(RechargeView paramRechargeView)
  {
    this.rechargeView = paramRechargeView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
