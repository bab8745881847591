/*
 * Stores the position picked in a spinner as the edition view's moneyIndex, so other code reads
 * the current choice from that field. When the selection is cleared, the last index is kept.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.AdapterView;

final class MoneySpinnerListener implements AdapterView.OnItemSelectedListener {
    final OriginalEditionView editionView;

    MoneySpinnerListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onItemSelected(final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {
        editionView.moneyIndex = position;
    }

    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
