/*
 * Stores the chosen spinner position in RechargeView.valueIndex; when nothing is selected the
 * previous index is kept, as onNothingSelected is empty.
 */
package com.pelmedex.space;

import android.view.View;
import android.widget.AdapterView;

final class RechargeSpinnerListener implements AdapterView.OnItemSelectedListener {
   final RechargeView rechargeView;

   RechargeSpinnerListener(RechargeView v) {
      this.rechargeView = v;
   }

   public final void onItemSelected(AdapterView v, View sub, int position, long id) {
      this.rechargeView.valueIndex = position;
   }

   public final void onNothingSelected(AdapterView v) {
   }
}
