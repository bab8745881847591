/*
 * Tracks the amount spinner on the SMS recharge layout by writing the chosen position into
 * RechargeView.productIndex, which the affirm button uses to index optionKeys.
 */
package com.pelmedex.space;

import android.view.View;
import android.widget.AdapterView;

final class MoneySelectListener
  implements AdapterView.OnItemSelectedListener
{
  final RechargeView rechargeView;

  MoneySelectListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onItemSelected(AdapterView v, View sub, int position, long id)
  {
    this.rechargeView.productIndex = position;
  }

  /**
   * No selection keeps the last stored index.
   */
  @Override
  public final void onNothingSelected(AdapterView v)
  {
  }
}
