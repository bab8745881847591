/*
 * Selects the first tab: its label turns black, the other two turn white, and the middle view
 * loads list 1 after currentTab is set to 1.
 */
package com.pelmedex.view;

import android.graphics.Color;
import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
    final CompleteMainActivity activity;

    FirstTabClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.recommendText.setTextColor(Color.BLACK);
        activity.historyText.setTextColor(Color.WHITE);
        activity.collectText.setTextColor(Color.WHITE);
        activity.currentTab = 1;
        activity.middleTabView.loadItems(1);
    }
}
