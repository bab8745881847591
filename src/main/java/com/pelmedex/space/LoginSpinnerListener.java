/*
 * Stores the position of the chosen spinner item in LoginFirst.questionIndex; when the selection
 * is cleared, the last stored index is kept.
 */
package com.pelmedex.space;

import android.view.View;
import android.widget.AdapterView;

final class LoginSpinnerListener implements AdapterView.OnItemSelectedListener {
   final LoginFirst owner;

   LoginSpinnerListener(LoginFirst login) {
      this.owner = login;
   }

   public final void onItemSelected(AdapterView v, View sub, int position, long id) {
      this.owner.questionIndex = position;
   }

   public final void onNothingSelected(AdapterView v) {
   }
}
