/*
 * Dismisses the activity's popup when a touch lands in the bottom strip whose height is
 * popLayout's height. For example, a screen height of 800 and a layout of 200 dismiss it for y
 * above 600; returning false lets the touch go on.
 */
package com.pelmedex.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class CompleteMainPopupTouchListener implements View.OnTouchListener {
    final CompleteMainActivity activity;

    CompleteMainPopupTouchListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getY() > com.pelmedex.parser.AppConfig.screenHeight - this.activity.popLayout.getHeight() && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
        Log.d("Demo", "popupWindow::onTouch >>> view: " + view + ", event: " + event);
        return false;
    }
}
