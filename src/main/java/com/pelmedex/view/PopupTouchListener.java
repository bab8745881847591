/*
 * Closes the activity's popup when a touch lands in a band at the bottom of the screen as tall as
 * the popup layout. Every touch is logged, and false is returned, so the touch still goes on to
 * the view's normal handling.
 */
package com.pelmedex.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelmedex.parser.AppConfig;

/**
 * 点击隐藏弹出的对话框
 */
final class PopupTouchListener implements View.OnTouchListener {
    final OriginalActivity activity;

    PopupTouchListener(final OriginalActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(final View v, final MotionEvent event) {
        // Example: with screenHeight 800 and a popup layout 200 high, any touch with y above 600
        // closes it.
        if (event.getY() > AppConfig.screenHeight - activity.popupLayout.getHeight()) {
            if (activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
        }
        Log.d("Demo", "popupWindow::onTouch >>> view: " + v + ", event: " + event);
        return false;
    }
}
