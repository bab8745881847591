/*
 * Switches CompleteMainActivity to tab 3: the collect label turns black and the recommend and
 * history labels turn white.
 */
package com.pelmedex.view;

import android.graphics.Color;
import android.view.View;

final class CollectTabClickListener implements View.OnClickListener {
    final CompleteMainActivity activity;

    CollectTabClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.recommendText.setTextColor(Color.WHITE);
        activity.historyText.setTextColor(Color.WHITE);
        activity.collectText.setTextColor(Color.BLACK);
        // currentTab and the loadItems argument carry the same number here; the history handler
        // uses 2.
        activity.currentTab = 3;
        activity.middleTabView.loadItems(3);
    }
}
