/*
 * Switches CompleteMainActivity to tab 2: the history label turns black and the recommend and
 * collect labels turn white.
 */
package com.pelmedex.view;

import android.graphics.Color;
import android.view.View;

final class HistoryTabClickListener implements View.OnClickListener {
    final CompleteMainActivity activity;

    HistoryTabClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.recommendText.setTextColor(Color.WHITE);
        activity.historyText.setTextColor(Color.BLACK);
        activity.collectText.setTextColor(Color.WHITE);
        // currentTab and the loadItems argument carry the same number here; the collect handler
        // uses 3.
        activity.currentTab = 2;
        activity.middleTabView.loadItems(2);
    }
}
