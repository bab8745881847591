package com.pelmedex.space;

import android.view.View;
import android.widget.AdapterView;

final class MoneySelectListener
  implements AdapterView.OnItemSelectedListener
{
  final RechargeView rechargeView;

  MoneySelectListener(RechargeView paramRechargeView)
  {
    this.rechargeView = paramRechargeView;
  }

  @Override
  public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.rechargeView.productIndex = paramInt;
  }

  @Override
  public final void onNothingSelected(AdapterView paramAdapterView)
  {
  }
}
