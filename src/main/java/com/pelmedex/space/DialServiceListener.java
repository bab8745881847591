/*
 * Dials, from the recharge view, the phone number kept in the LoginState singleton, with
 * surrounding whitespace trimmed, when the button is clicked; a null number throws.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

import com.pelmedex.model.LoginState;
import com.pelmedex.parser.DialogUtils;

final class DialServiceListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  DialServiceListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DialogUtils.dial(this.rechargeView, LoginState.getInstance().getPhoneNumber().trim());
  }
}
